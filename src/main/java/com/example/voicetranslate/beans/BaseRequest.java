/*
 * Holds two private default values, v and src, with no accessors.
 */
package com.example.voicetranslate.beans;

public class BaseRequest {
	private String v = "V";
	private String src = "0";
}
