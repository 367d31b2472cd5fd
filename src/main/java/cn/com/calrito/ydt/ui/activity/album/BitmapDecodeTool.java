/*
 * Decodes a local image file twice. The first pass reads the bounds only. The second decodes at a
 * power-of-two sample size chosen so the result still covers the requested width and height.
 */
package cn.com.calrito.ydt.ui.activity.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按目标尺寸缩小解码本地图片
 */
public class BitmapDecodeTool {

	/**
	 * @param quality 解码质量档 (只作记录, 缩放由宽高决定)
	 * @param mutable 是否返回可改的位图
	 */
	public static Bitmap decodeBitmap(String filePath, int width, int height, int quality,
			Bitmap.Config config, boolean mutable) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		int sample = 1;
		if (width > 0 && height > 0) {
			// Doubles while both halved sides still cover the target. For 2000x1500 into 150x150
			// this gives sample 8 (250x187), since sample 16 would leave only 125 wide.
			// Non-positive targets keep the full size.
			while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		opts.inPreferredConfig = config;
		opts.inMutable = mutable;
		return BitmapFactory.decodeFile(filePath, opts);
	}
}
