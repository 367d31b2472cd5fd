/*
 * Static helpers over the resources' display metrics: screen size as a Point, height over width,
 * and dp converted to pixels.
 */
package com.example.voicetranslate.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸: 屏幕宽高(像素), 高宽比, dp 换算像素
 */
public class DisplayUtil {

	/** 屏幕宽(x)和高(y), 像素 */
	public static Point getScreenMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/** 屏幕高宽比 */
	public static float getScreenRate(Context context) {
		Point p = getScreenMetrics(context);
		// Guards against a zero width; 1080x1920 gives 1.78.
		return p.x == 0 ? 0 : (float) p.y / p.x;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel; 10dp at density 1.5 gives 15.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
