/*
 * Stand-in for Response of litesuits lite-http 1.x (not served on Maven Central): what came back
 * for a request: the status code, the body (decoded with the charset the reply names, else
 * UTF-8) and, for a failed request, the exception.
 */
package com.litesuits.http.response;

import com.litesuits.http.exception.HttpException;

import java.nio.charset.Charset;

public class Response {

	private final int mStatusCode;
	private final byte[] mBody;
	private final String mCharset;
	private HttpException mException;

	public Response(int statusCode, byte[] body, String charset, HttpException exception) {
		mStatusCode = statusCode;
		mBody = body;
		mCharset = charset;
		mException = exception;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	/** The body as text, or null when nothing was read. */
	public String getString() {
		if (mBody == null) {
			return null;
		}
		Charset cs;
		try {
			cs = Charset.forName(mCharset != null ? mCharset : "UTF-8");
		} catch (RuntimeException e) {
			cs = Charset.forName("UTF-8");
		}
		return new String(mBody, cs);
	}

	public HttpException getException() {
		return mException;
	}

	public void setException(HttpException exception) {
		mException = exception;
	}
}
