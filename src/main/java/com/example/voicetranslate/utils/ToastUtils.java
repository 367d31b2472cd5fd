/*
 * Each overload builds and shows a new short Toast, from either literal text or a string resource
 * id.
 */
package com.example.voicetranslate.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示：文字或字符串资源，显示一个短时 Toast。
 */
public class ToastUtils {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
