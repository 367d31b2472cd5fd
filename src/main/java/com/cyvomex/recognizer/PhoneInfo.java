/*
 * Single shared holder of device and app details. initData must run with a Context before the
 * getters give real values; until then they return empty strings. simOperatorName is static and
 * kept apart from the instance.
 */
package com.cyvomex.recognizer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 手机信息: 设备编号, 系统版本, 应用版本, 运营商, 用户信息 (随识别请求发送)
 */
public class PhoneInfo {

	public static String simOperatorName = "";

	private static PhoneInfo instance;

	public String osVersion = Build.VERSION.RELEASE;
	public String appVersion = "";
	private String imei = "";
	private String userInfo = "";

	public static synchronized PhoneInfo getInstance() {
		if (instance == null) {
			instance = new PhoneInfo();
		}
		return instance;
	}

	public void initData(Context context) {
		try {
			// A missing package or a null versionName gives an empty string.
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersion = pi.versionName == null ? "" : pi.versionName;
		} catch (Exception e) {
			appVersion = "";
		}
		// getIMEI returns this ANDROID_ID value, or empty when there is none.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		imei = id == null ? "" : id;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator name is only overwritten with a non-null value, so an earlier value stays
		// otherwise.
		if (tm != null && tm.getSimOperatorName() != null) {
			simOperatorName = tm.getSimOperatorName();
		}
	}

	public String getIMEI() {
		return imei;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		// null becomes empty, so getUserInfo never returns null.
		this.userInfo = userInfo == null ? "" : userInfo;
	}
}
