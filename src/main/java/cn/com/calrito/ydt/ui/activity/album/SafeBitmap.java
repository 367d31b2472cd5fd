/*
 * Holds a bitmap together with a Bitmap.Config.
 */
package cn.com.calrito.ydt.ui.activity.album;

import android.graphics.Bitmap;

public class SafeBitmap {
	public Bitmap bitmap;
	public Bitmap.Config config;
}
