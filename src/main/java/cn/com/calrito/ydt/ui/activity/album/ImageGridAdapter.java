/*
 * Supplies the cells of a photo grid, each a FrameLayout holding a 150×150 ImageView as child 0
 * and a CheckBox as child 1, filled from an ImageItem list. getView reuses a recycled cell when
 * the grid passes one and builds a new one otherwise. It then sets the picture and the tick for
 * that position. Decoded thumbnails are kept in an LruCache keyed by the position as a string, so
 * scrolling back to a cell skips the file load. With the default entry size, the cache holds at
 * most 100 bitmaps and drops the least recently used one beyond that.
 */
package cn.com.calrito.ydt.ui.activity.album;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

/**
 * 某个相册的图片网格: 每格一张缩略图和是否选中; 缩略图按位置缓存, 最多 100 张
 */
public class ImageGridAdapter extends BaseAdapter {

	private final ImageGridActivity activity;
	private final List<ImageItem> items;
	private final GridView gridView;
	/**
	 * With no sizeOf override, LruCache counts each entry as 1, so the limit of 100 is a number of
	 * bitmaps, not bytes.
	 */
	private final LruCache<String, Bitmap> memCache = new LruCache<String, Bitmap>(100);

	public ImageGridAdapter(ImageGridActivity activity, List<ImageItem> items, GridView gridView) {
		this.activity = activity;
		this.items = items;
		this.gridView = gridView;
	}

	/**
	 * Reads the same position-keyed cache that getView fills, so a key is a position such as "0"
	 * and not a file path; it answers null for any position not yet shown or already evicted.
	 */
	public Bitmap getBitmapFromMemCache(String key) {
		return memCache.get(key);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid never asks getView or getItem for a row and
		// neither needs its own null check.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because every cell the grid recycles was built by this method, which only
		// builds FrameLayouts.
		FrameLayout cell = (FrameLayout) convertView;
		if (cell == null) {
			cell = new FrameLayout(activity);
			cell.addView(new ImageView(activity), new FrameLayout.LayoutParams(150, 150));
			CheckBox check = new CheckBox(activity);
			// A focusable or clickable child inside a grid cell takes the touch away from the
			// GridView's item click, so the box only shows the state set below and a tap on it
			// still selects the cell.
			check.setClickable(false);
			check.setFocusable(false);
			cell.addView(check);
		}
		// The view lookups below go by child index, so the ImageView must stay at index 0 and the
		// CheckBox at index 1 when the cell layout changes.
		ImageItem item = items.get(position);
		String key = String.valueOf(position);
		Bitmap bitmap = memCache.get(key);
		if (bitmap == null) {
			// Prefers the thumbnail file and falls back to the full image when the item has no
			// thumbnail path. Both are decoded for a 150×150 target to match the ImageView.
			bitmap = BitmapLoader.loadLocal(item.thumbnailPath != null ? item.thumbnailPath : item.imagePath, 150, 150).bitmap;
			// A failed load is not cached, so the next getView for this position tries the file
			// again, and the cell is shown with no picture (a null bitmap) in the meantime.
			if (bitmap != null) {
				memCache.put(key, bitmap);
			}
		}
		((ImageView) cell.getChildAt(0)).setImageBitmap(bitmap);
		((CheckBox) cell.getChildAt(1)).setChecked(item.isSelected);
		// The picture and tick are set on every call, recycled or not, so a reused cell never
		// keeps the previous row's photo or check state.
		return cell;
	}
}
