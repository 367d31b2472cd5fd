/*
 * Decodes a local image at a power-of-two sample size so that neither side exceeds MAX_SIDE
 * pixels.
 */
package cn.com.calrito.ydt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 读本地大图: 先量尺寸, 超过屏幕级大小时按 2 的幂缩小解码, 免得内存不够
 */
public class BitmapManager {

	private static final int MAX_SIDE = 1280;

	public static Bitmap optionsImages(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// For 4000x3000, 4000/1 and 4000/2 = 2000 exceed 1280, while 4000/4 = 1000 fits. Sample 4
		// gives 1000x750, and non-positive sizes keep sample 1.
		while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
