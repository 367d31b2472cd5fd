/*
 * Turns picture Uris into file paths and prepares bitmaps for display. A Uri can be resolved in
 * two ways: getAbsolutePathFromNoStandardUri reads the path straight from a file-scheme Uri, while
 * getAbsoluteImagePath asks the content resolver for the media DATA column. loadImgThumbnail and
 * getRoundedCornerBitmap each return a new bitmap and keep no state between calls.
 */
package cn.com.calrito.ydt.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片工具: 由 Uri 得到文件路径, 读缩略图, 圆角图
 */
public class ImageUtils {

	/** file:// 的 Uri 直接给出路径; 其他的(content:// 等)返回 null */
	public static String getAbsolutePathFromNoStandardUri(Uri mUri) {
		if (mUri == null) {
			return null;
		}
		if ("file".equals(mUri.getScheme())) {
			return mUri.getPath();
		}
		return null;
	}

	/** 在媒体库里查 Uri 对应的文件路径; 查不到时返回 null */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			// Any failure in the query, such as an unknown Uri or a refused read, is caught below
			// and ends in null; the finally block closes the cursor on every path, including the
			// early return inside the if.
			cursor = context.getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// getColumnIndex gives -1 when the provider has no DATA column, which also yields
				// null instead of an exception.
				return index < 0 ? null : cursor.getString(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** 读文件, 缩小到不超过 width x height(按 2 的倍数取样) */
	public static Bitmap loadImgThumbnail(String filePath, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// First pass fills only outWidth and outHeight; no pixels are decoded, so checking the
		// size costs no bitmap memory.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		int sample = 1;
		// Doubles the sample while the image, halved once more, would still be at least the
		// requested size on either side. Example: 1600x1200 asked for 400x300 goes 1600/2=800 to
		// sample 2, 1600/4=400 to sample 4, then 1600/8=200 and 1200/8=150 are both below, so 4
		// decodes to 400x300. A zero or negative width or height skips the loop and decodes at
		// full size.
		while (width > 0 && height > 0
				&& (opts.outWidth / (sample * 2) >= width || opts.outHeight / (sample * 2) >= height)) {
			sample *= 2;
		}
		// Fresh options, so inJustDecodeBounds is false again and the second pass really decodes
		// the pixels.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, opts);
	}

	/** 圆角为 roundPixels 的同样大小的图 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int roundPixels) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent, so the corners outside the rounded rectangle
		// stay see-through.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), roundPixels, roundPixels, paint);
		// SRC_IN keeps the source pixels only where the rounded rectangle was already painted,
		// which cuts off the corners; the mask must be drawn before the bitmap for this to work.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
