/*
 * Static network checks using one shared ConnectivityManager that users of the class set.
 */
package com.cyvomex.recognizer.net;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态; connectivity 由使用者设置, 未设置时视为有网络
 */
public class NetCheck {

	public static ConnectivityManager connectivity;

	public static boolean isNetActive() {
		if (connectivity == null) {
			// Without a manager, isNetActive answers true while isWifiActive answers false.
			return true;
		}
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifiActive() {
		if (connectivity == null) {
			return false;
		}
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// Needs a connected network of Wi-Fi type; mobile data gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
