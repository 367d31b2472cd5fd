/*
 * Loads web images into ImageViews. DisplayImage first records which URL each view should show,
 * serves a cached bitmap at once, and otherwise downloads on a pool thread. The result is cached,
 * then shown on the UI thread only if the view still wants that URL. Both maps are shared between
 * the calling thread and the workers, so they are synchronized.
 */
package com.example.staggeredgridviewdemo.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载: 后台线程下载, 内存缓存, 下载完成后在界面线程显示到 ImageView 上 (ImageView 期间
 * 又被要求显示别的地址时不再显示)
 */
public class ImageLoader {

	private final Activity activity;
	/**
	 * Soft references let the system reclaim cached bitmaps under memory pressure; a reclaimed
	 * entry is simply downloaded again.
	 */
	private final Map<String, SoftReference<Bitmap>> memoryCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/**
	 * Holds the newest URL per view; weak keys drop entries once a view is no longer referenced
	 * elsewhere.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most three downloads run at once; the rest wait in the queue.
	 */
	private final ExecutorService executorService = Executors.newFixedThreadPool(3);

	public ImageLoader(Activity activity) {
		this.activity = activity;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded first, so a later call for the same view overrides an earlier download still
		// pending.
		imageViews.put(imageView, url);
		SoftReference<Bitmap> ref = memoryCache.get(url);
		Bitmap bitmap = ref != null ? ref.get() : null;
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executorService.submit(new Runnable() {
			public void run() {
				final Bitmap bmp = getBitmap(url);
				// A failed download leaves the view as it was.
				if (bmp == null) {
					return;
				}
				memoryCache.put(url, new SoftReference<Bitmap>(bmp));
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Checked on the UI thread: if the view was asked for another URL
						// meanwhile, this bitmap is not shown, though it stays cached.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			Utils.CopyStream(is, os);
			is.close();
			conn.disconnect();
			byte[] data = os.toByteArray();
			// decodeByteArray returns null for data that is not an image.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Throwable ex) {
			// Any Throwable, including running out of memory, yields null.
			return null;
		}
	}
}
