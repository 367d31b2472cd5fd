/*
 * Stand-in for the Log class of litesuits android-common (not served on Maven Central): the
 * static logging calls the app makes, handed on to android.util.Log.
 */
package com.litesuits.android.log;

public class Log {

	public static int e(String tag, String msg) {
		return android.util.Log.e(tag, msg);
	}

	public static int v(String tag, String msg) {
		return android.util.Log.v(tag, msg);
	}

	public static int i(String tag, String msg) {
		return android.util.Log.i(tag, msg);
	}
}
