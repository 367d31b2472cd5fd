/*
 * Logs a throwable at error level, with its stack trace, under one fixed tag.
 */
package com.example.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

	public static void e(Throwable e) {
		Log.e("StringUtil", String.valueOf(e.getMessage()), e);
	}
}
