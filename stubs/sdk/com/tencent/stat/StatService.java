/*
 * Stand-in for StatService of Tencent MTA analytics (not served on Maven Central): the calls the
 * app makes are accepted and do nothing; no statistics are sent.
 */
package com.tencent.stat;

import android.content.Context;

public class StatService {

	public static void trackCustomEvent(Context context, String eventId, String... args) {
	}
}
