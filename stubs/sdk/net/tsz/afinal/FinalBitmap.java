/*
 * Stand-in for FinalBitmap of afinal (not served on Maven Central): the image loader's set-up
 * calls that the app makes (Afinal.getFb). Nothing in the app displays through it yet, so it only
 * keeps the settings; display(ImageView, url) would hand on to universal-image-loader.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;

public class FinalBitmap {

	private final Context mContext;
	private float mMemoryCachePercent;
	private Bitmap mLoadFailImage;

	private FinalBitmap(Context context) {
		mContext = context.getApplicationContext();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/** Share of the app's memory the bitmap cache may take, 0.05 to 0.8. */
	public FinalBitmap configMemoryCachePercent(float percent) {
		mMemoryCachePercent = percent;
		return this;
	}

	/** The picture shown when an image can't be loaded. */
	public FinalBitmap configLoadfailImage(Bitmap bitmap) {
		mLoadFailImage = bitmap;
		return this;
	}
}
