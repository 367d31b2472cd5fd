/*
 * Shared helper for the app's package info and network state, created per AppContext.
 */
package cn.com.calrito.ydt.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.calrito.ydt.app.AppContext;

/**
 * 应用信息（包信息、版本）和网络状态
 */
public class AppUtils {

	private static AppUtils appUtils;

	private final AppContext appContext;

	private AppUtils(AppContext appContext) {
		this.appContext = appContext;
	}

	public static synchronized AppUtils getAppUtils(AppContext appContext) {
		// A different AppContext instance replaces the shared helper. synchronized keeps two
		// threads from each building one.
		if (appUtils == null || appUtils.appContext != appContext) {
			appUtils = new AppUtils(appContext);
		}
		return appUtils;
	}

	/** 本应用的包信息（versionName、versionCode 等） */
	public PackageInfo getPackageInfo() {
		// Flags 0, so only the basic fields such as versionName and versionCode are filled.
		try {
			return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// 自己的包总能找到
			throw new IllegalStateException(e);
		}
	}

	/** 当前是否有已连接的网络 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as connected. No active network gives false.
		return ni != null && ni.isConnectedOrConnecting();
	}
}
