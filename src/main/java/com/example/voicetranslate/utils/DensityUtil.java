/*
 * Reads the screen width and the status-bar height, both in pixels, from an Activity's window.
 */
package com.example.voicetranslate.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸: 屏幕宽度, 状态栏高度(像素)
 */
public class DensityUtil {

	public static int getWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Once the window is laid out, the top of the visible frame equals the status bar height.
		// Before that it is 0, so the system dimen resource is read instead, giving 0 when that
		// resource is absent.
		if (frame.top > 0) {
			return frame.top;
		}
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
