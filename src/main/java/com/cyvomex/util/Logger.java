/*
 * Static logging helpers; log and warn always write, and debug writes only while the shared
 * debugMode flag is true; null messages print as "null".
 */
package com.cyvomex.util;

import android.util.Log;

/**
 * 日志; debug 只在 debugMode 时输出
 */
public class Logger {

	public static boolean debugMode = false;

	public static void log(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		if (debugMode) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
