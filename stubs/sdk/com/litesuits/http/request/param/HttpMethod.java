/*
 * Stand-in for HttpMethod of litesuits lite-http 1.x (not served on Maven Central): the request
 * methods the app uses.
 */
package com.litesuits.http.request.param;

public enum HttpMethod {
	/**
	 * Get only here; lite-http's HttpMethod also has Post and others.
	 */
	Get
}
