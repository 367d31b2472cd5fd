/*
 * Binds a list of ImageBucket albums to rows built in code, each showing a 120x120 thumbnail of
 * the album's first image and the text "name (count)". Thumbnails are loaded through
 * BitmapLoader.loadLocal and kept in memCache under the row position. Scrolling back to a row
 * reuses the bitmap already decoded for it.
 */
package cn.com.calrito.ydt.ui.activity.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 相册列表: 每行是相册的第一张图、名字和张数; 缩略图按行号缓存
 */
public class AlbumListViewAdapter extends BaseAdapter {

	private final Context context;
	private final ListView listView;
	private List<ImageBucket> albums = new ArrayList<ImageBucket>();
	/**
	 * The key is the row position as a string, for example "0" for the first album.
	 * getBitmapFromMemCache takes the same keys.
	 */
	private final HashMap<String, Bitmap> memCache = new HashMap<String, Bitmap>();

	public AlbumListViewAdapter(Context context, ListView listView) {
		this.context = context;
		this.listView = listView;
	}

	public void setAlbumsList(List<ImageBucket> albums) {
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		this.albums = albums == null ? new ArrayList<ImageBucket>() : albums;
		notifyDataSetChanged();
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return memCache.get(key);
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep the image view at child 0 and the text at child 1. The getChildAt
		// calls below rely on that order.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			ImageView iv = new ImageView(context);
			row.addView(iv, new LinearLayout.LayoutParams(120, 120));
			row.addView(new TextView(context));
		}
		ImageBucket bucket = albums.get(position);
		ImageView iv = (ImageView) row.getChildAt(0);
		TextView tv = (TextView) row.getChildAt(1);
		tv.setText(bucket.bucketName + " (" + bucket.count + ")");
		String key = String.valueOf(position);
		Bitmap bitmap = memCache.get(key);
		// An album with no images skips loading and leaves bitmap null.
		if (bitmap == null && bucket.imageList != null && !bucket.imageList.isEmpty()) {
			bitmap = BitmapLoader.loadLocal(bucket.imageList.get(0).imagePath, 120, 120).bitmap;
			if (bitmap != null) {
				memCache.put(key, bitmap);
			}
		}
		// Setting null also clears the picture a recycled row showed for another album.
		iv.setImageBitmap(bitmap);
		return row;
	}
}
