/*
 * Stand-in for RecognizerResult of the iFlytek MSC speech SDK (not served on Maven Central): one
 * result of a speech recognition, holding the JSON text the recognizer gave back.
 */
package com.iflytek.cloud;

public class RecognizerResult {

	private final String mResultString;

	public RecognizerResult(String resultString) {
		mResultString = resultString;
	}

	public String getResultString() {
		return mResultString;
	}
}
