/*
 * Takes the default port from URLs.IP, using 80 when the URI has no port, and puts the external
 * storage root with a trailing slash in STORAGE_DIR.
 */
package com.cyvomex.recognizer;

import android.os.Environment;

import cn.com.calrito.ydt.net.URLs;

public abstract interface RecognizerConfig {
	public static final Integer DEFAULT_PORT = java.net.URI.create(URLs.IP).getPort() < 0 ? 80 : java.net.URI.create(URLs.IP).getPort();
	public static final String STORAGE_DIR = Environment
			.getExternalStorageDirectory().getPath()
			+ "/";
}
