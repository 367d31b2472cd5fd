/*
 * Stand-in for UmsAgent of Cobub Razor analytics (not served on Maven Central): the calls the app
 * makes are accepted and do nothing; no statistics are sent.
 */
package com.wbtech.ums;

import android.content.Context;

public class UmsAgent {

	public static void setBaseURL(String url) {
	}

	public static void update(Context context) {
	}

	public static void onError(Context context) {
	}

	public static void setDefaultReportPolicy(Context context, int policy) {
	}

	public static void postClientData(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
