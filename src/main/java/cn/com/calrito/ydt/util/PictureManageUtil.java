/*
 * Reads a photo's EXIF orientation and turns a bitmap to match; the angle from
 * getCameraPhotoOrientation is meant to be passed to rotateBitmap.
 */
package cn.com.calrito.ydt.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * 相机照片的方向: 从 EXIF 读出旋转角度, 把位图转正
 */
public class PictureManageUtil {

	/** 照片需要顺时针转的角度 (0/90/180/270) */
	public static int getCameraPhotoOrientation(String path) {
		try {
			// A missing tag reads as normal; any value other than the three rotations, such as a
			// mirrored one, falls to 0.
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (o) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			// An unreadable file or bad path also gives 0, so the picture is left as it is.
			return 0;
		}
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (bitmap == null || degrees == 0) {
			// For 0 degrees or null the same object comes back and no copy is made.
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postRotate(degrees);
		// Filtering smooths the result; for 90 or 270 degrees the new bitmap's width and height
		// are swapped.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}
}
