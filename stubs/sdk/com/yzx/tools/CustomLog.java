/*
 * Stand-in for CustomLog of the UCPaaS VoIP SDK (not served on Maven Central): the SDK's log,
 * handed on to android.util.Log.
 */
package com.yzx.tools;

import android.util.Log;

public class CustomLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
