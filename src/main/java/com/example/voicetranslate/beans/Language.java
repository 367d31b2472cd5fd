/*
 * Describes one language: a display name, a short code, and in id a drawable resource id. The
 * two-argument constructor leaves id at 0.
 */
package com.example.voicetranslate.beans;

public class Language {

	public String name;// 中文、English、Korean
	public String py;// zh、en、ko
	public int id;

	public Language(String name, String py) {
		this.name = name;
		this.py = py;
	}

	public Language(String name, String py, int id) {
		this.name = name;
		this.py = py;
		this.id = id;
	}
}
