/*
 * Stand-in for HciCloudSys of the HCI cloud SDK (not served on Maven Central). hciInit succeeds
 * (0, or 101 when already initialised, until hciRelease). There is no local authorisation file,
 * so hciGetAuthExpireTime answers HCI_ERR_AUTH_FILE_MISSING and leaves the time at 0; the
 * licence is not granted here: hciCheckAuth (re-authorising through the cloud, which can't be had)
 * answers HCI_ERR_SERVICE_UNAVAILABLE, and the app's own handling of the refusal follows. Speech
 * is not synthesised: see TTSPlayer. The error numbers are the stand-in's own.
 */
package com.velvalia.hcicloudsdk.api;

import android.content.Context;

import com.velvalia.hcicloudsdk.common.AuthExpireTime;

public class HciCloudSys {

	public static final int HCI_ERR_NONE = 0;
	public static final int HCI_ERR_SYS_NOT_INIT = 100;
	public static final int HCI_ERR_SYS_ALREADY_INIT = 101;
	public static final int HCI_ERR_AUTH_FILE_MISSING = 110;
	public static final int HCI_ERR_SERVICE_UNAVAILABLE = 120;

	private static boolean sInitialized;

	public static synchronized int hciInit(String config, Context context) {
		if (sInitialized) {
			return HCI_ERR_SYS_ALREADY_INIT;
		}
		sInitialized = true;
		return HCI_ERR_NONE;
	}

	public static synchronized int hciRelease() {
		if (!sInitialized) {
			return HCI_ERR_SYS_NOT_INIT;
		}
		sInitialized = false;
		return HCI_ERR_NONE;
	}

	public static synchronized int hciGetAuthExpireTime(AuthExpireTime expireTime) {
		if (!sInitialized) {
			return HCI_ERR_SYS_NOT_INIT;
		}
		return HCI_ERR_AUTH_FILE_MISSING;
	}

	public static synchronized int hciCheckAuth() {
		if (!sInitialized) {
			return HCI_ERR_SYS_NOT_INIT;
		}
		return HCI_ERR_SERVICE_UNAVAILABLE;
	}

	public static String hciGetErrorInfo(int code) {
		switch (code) {
		case HCI_ERR_NONE:
			return "成功";
		case HCI_ERR_SYS_NOT_INIT:
			return "系统未初始化";
		case HCI_ERR_SYS_ALREADY_INIT:
			return "系统已初始化";
		case HCI_ERR_AUTH_FILE_MISSING:
			return "没有授权文件";
		case HCI_ERR_SERVICE_UNAVAILABLE:
			return "语音合成服务不可用";
		default:
			return "未知错误 " + code;
		}
	}
}
