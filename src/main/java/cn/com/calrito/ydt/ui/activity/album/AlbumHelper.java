/*
 * Reads every image row from the system media store and groups the rows into ImageBucket objects
 * by bucket display name. The result is cached in this one shared helper. init must supply a
 * Context before the first getImagesBucketList call. Later calls return the cached buckets unless
 * refresh is true.
 */
package cn.com.calrito.ydt.ui.activity.album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从系统媒体库读出图片, 按相册 (bucket) 分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private Context context;
	/**
	 * Keyed by bucket display name. Insertion order keeps the buckets in the order their first
	 * image came from the cursor.
	 */
	private final LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
	private boolean loaded = false;

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/** @param refresh true 时重新读媒体库 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// A failed or empty query still sets loaded, so later calls without refresh return no
		// buckets instead of querying again.
		if (refresh || !loaded) {
			buckets.clear();
			String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						columns, null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ImageItem item = new ImageItem();
					item.imageId = cursor.getString(0);
					item.imagePath = cursor.getString(1);
					item.thumbnailPath = item.imagePath;
					String name = cursor.getString(2);
					ImageBucket bucket = buckets.get(name);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = name;
						bucket.imageList = new ArrayList<ImageItem>();
						buckets.put(name, bucket);
					}
					bucket.imageList.add(item);
					bucket.count++;
				}
				cursor.close();
			}
			loaded = true;
		}
		// Returns a fresh list on each call, so callers can reorder or trim it without touching
		// the cache. The ImageBucket objects inside are shared.
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
