/*
 * Two builders let raw and translated text be appended in place.
 */
package com.example.voicetranslate.beans;

public class MessageBean {
	public StringBuilder raw = new StringBuilder();
	public StringBuilder translate = new StringBuilder();

}
