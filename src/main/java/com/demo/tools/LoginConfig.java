/*
 * Static accessors over one private preferences file, opened again from the given Context on each
 * call.
 */
package com.demo.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 云之讯通话的本地设置(SharedPreferences "yzx_login_config"):
 * 当前是否在通话中(1 通话中, 0 没有), 连接哪个平台(1 正式平台, 其他为测试平台; 未设置时为 1),
 * 最近连上的 client id。
 */
public class LoginConfig {

	private static final String PREFS = "yzx_login_config";
	private static final String CURRENT_CALL = "current_call";
	private static final String CONNECT_INDEX = "current_connect_index";
	private static final String CLIENT_ID = "current_client_id";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void saveCurrentCall(Context context, int inCall) {
		// commit writes to storage before returning, so the value is in place when this method
		// ends.
		prefs(context).edit().putInt(CURRENT_CALL, inCall).commit();
	}

	public static int getCurrentConnectIndex(Context context) {
		// Gives 1 while nothing has been saved under this key.
		return prefs(context).getInt(CONNECT_INDEX, 1);
	}

	public static void saveCurrentClientId(Context context, String clientId) {
		prefs(context).edit().putString(CLIENT_ID, clientId).commit();
	}
}
