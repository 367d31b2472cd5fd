/*
 * Stand-in for FinalHttp of afinal (not served on Maven Central): the HTTP client's set-up calls
 * that the app makes (Afinal.getFh). It keeps the settings for the requests that the app's other
 * callers make (download(url, path, AjaxCallBack)), which come with AjaxCallBack.
 */
package net.tsz.afinal;

public class FinalHttp {

	private String mCharset = "utf-8";
	private int mRetryCount = 0;
	private int mTimeout = 10 * 1000;

	public FinalHttp() {
	}

	/** Charset of request parameters and of text replies. */
	public void configCharset(String charset) {
		if (charset != null && charset.trim().length() != 0) {
			mCharset = charset;
		}
	}

	/** How often a failed request is tried again. */
	public void configRequestExecutionRetryCount(int count) {
		mRetryCount = count;
	}

	/** Connect and read timeout, in milliseconds. */
	public void configTimeout(int timeout) {
		mTimeout = timeout;
	}
}
