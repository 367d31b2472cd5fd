/*
 * Stand-in for SpeechError of the iFlytek MSC speech SDK (not served on Maven Central): an error
 * code with its description.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private final int mErrorCode;
	private final String mDescription;

	public SpeechError(int errorCode, String description) {
		super(description);
		mErrorCode = errorCode;
		mDescription = description;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? mDescription + " (错误码:" + mErrorCode + ")" : mDescription;
	}

	@Override
	public String toString() {
		return getPlainDescription(true);
	}
}
