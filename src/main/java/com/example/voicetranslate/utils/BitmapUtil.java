/*
 * Turns a picked image's Uri into a file path and loads an image file at reduced size. The file
 * form of ratio first reads only the bounds and picks a power-of-two sample size. It then decodes
 * at that size and passes the result to the Bitmap form, which scales it exactly while keeping the
 * aspect ratio.
 */
package com.example.voicetranslate.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片工具: 由相册返回的 Uri 得到文件路径, 把图片缩小到给定的宽高之内
 */
public class BitmapUtil {

	/**
	 * 文件 Uri 直接取路径, 内容 Uri 从媒体库查出文件路径; 查不到时为 null
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			// Non-file Uris are looked up through the media store's DATA column. A missing row or
			// any exception falls through to the Uri's own path.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uri.getPath();
	}

	/**
	 * 读入图片文件并缩小到 pixelW x pixelH 之内 (保持比例); 读不出时为 null
	 */
	public static Bitmap ratio(String imgPath, float pixelW, float pixelH) {
		if (imgPath == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, opts);
		int sample = 1;
		// Doubles the sample while one more halving still leaves both sides at or above the
		// target. For 4000x3000 into 1000x1000, 2000x1500 passes and 1000x750 fails, so the sample
		// is 2.
		while (opts.outWidth / (sample * 2) >= pixelW && opts.outHeight / (sample * 2) >= pixelH) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return ratio(BitmapFactory.decodeFile(imgPath, opts), pixelW, pixelH);
	}

	/**
	 * 把图片缩小到 pixelW x pixelH 之内 (保持比例); 本来就小的原样返回
	 */
	public static Bitmap ratio(Bitmap image, float pixelW, float pixelH) {
		if (image == null) {
			return null;
		}
		// The smaller ratio makes both sides fit; 2000x1500 into 1000x1000 gives min(0.5,
		// 0.667)=0.5, so the result is 1000x750.
		float scale = Math.min(pixelW / image.getWidth(), pixelH / image.getHeight());
		if (scale >= 1f) {
			return image;
		}
		// The scaled sides are rounded and never drop below one pixel.
		int w = Math.max(1, Math.round(image.getWidth() * scale));
		int h = Math.max(1, Math.round(image.getHeight() * scale));
		return Bitmap.createScaledBitmap(image, w, h, true);
	}
}
