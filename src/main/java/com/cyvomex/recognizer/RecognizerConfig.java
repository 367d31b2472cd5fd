package com.cyvomex.recognizer;

import android.os.Environment;

/**
 * Port and storage-path constants shared by the recognizer.
 */
public abstract interface RecognizerConfig {
	public static final Integer DEFAULT_PORT = 80;
	public static final String STORAGE_DIR = Environment
			.getExternalStorageDirectory().getPath()
			+ "/";
}
