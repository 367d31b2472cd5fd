/*
 * One picker row; isParent true marks a header rather than a language.
 */
package com.example.voicetranslate.beans;

public class SelectLanguage {

	public String name;
	public Boolean isParent;

	public SelectLanguage(Boolean isParent, String name) {
		this.isParent = isParent;
		this.name = name;
	}
}
