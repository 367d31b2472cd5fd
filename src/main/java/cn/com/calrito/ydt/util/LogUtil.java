/*
 * Writes info-level messages under one fixed tag; a null message is logged as the text "null".
 */
package cn.com.calrito.ydt.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

	private static final String TAG = "ydt";

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
