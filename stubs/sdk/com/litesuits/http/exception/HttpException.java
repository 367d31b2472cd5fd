/*
 * Stand-in for HttpException of litesuits lite-http 1.x (not served on Maven Central): why a
 * request failed (no connection, an error status, a reply that could not be read).
 */
package com.litesuits.http.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
