/*
 * Holds one recognition outcome: a success flag and the recognized text.
 */
package com.cyvomex.recognizer.net;

public final class AsrResult {
	public boolean success;
	public String text;
}
