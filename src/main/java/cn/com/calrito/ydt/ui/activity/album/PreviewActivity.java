/*
 * Shows photo paths passed in the intent in a swipeable pager, lets the user deselect or reselect
 * each one, and returns the paths still selected. onCreate wraps every path in an ImageItem marked
 * selected, so items and photos share index order. initViews builds the pager at the requested
 * page. The page listener keeps position and the checkbox in step with the visible page. The
 * adapter decodes and rotates each photo once and caches it by path. On OK, deselected paths are
 * removed from photos, and the list is returned with RESULT_OK.
 */
package cn.com.calrito.ydt.ui.activity.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.util.BitmapManager;
import cn.com.calrito.ydt.util.PictureManageUtil;

import com.photo.choosephotos.photoviewer.photoviewlibs.PhotoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager mViewPager;
	/**
	 * Paths from the "photos" extra; a page index indexes both this list and items until OK
	 * removes entries.
	 */
	private List<String> photos;
	/**
	 * Current page index, seeded from the "position" extra (default 0) and updated in
	 * onPageSelected; ivSelected clicks and finishWithGc read it.
	 */
	private int position;
	private TextView tvNum;
	private Button btnOK;
	private ImageView ivSelected;
	private TextView tvText;
	private Button btnBack;
	private SamplePagerAdapter spAdapter;
	/**
	 * Set to this in onCreate; the pager adapter takes resources from it.
	 */
	private PreviewActivity INSTANCE;
	private List<ImageItem> items = new ArrayList<ImageItem>();
	// 获取应用程序最大可用内存
	int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
	/**
	 * Cache budget in kilobytes, one eighth of the heap limit: a 262144 KB limit gives 32768 KB.
	 */
	int cacheSize = maxMemory / 8;

	/**
	 * Keyed by photo path; sizeOf returns kilobytes to match cacheSize, so an ARGB_8888 bitmap
	 * 1000 wide and 800 high counts 4000 * 800 / 1024 = 3125.
	 */
	private LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			cacheSize) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// 重写此方法可以在LruCache缓存的时候自动调用
			return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		INSTANCE = this;
		position = getIntent().getIntExtra("position", 0);
		photos = getIntent().getStringArrayListExtra("photos");
		ImageItem tempItem = null;
		// With no "photos" extra, items stays empty.
		if (photos != null) {
			for (String photo : photos) {
				tempItem = new ImageItem();
				tempItem.imagePath = photo;
				tempItem.isSelected = true;
				items.add(tempItem);
			}
		}
		initDatas();
		initViews();
	}

	/**
	 * Stores only when the path is absent, so the first bitmap cached for a path is kept.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemoryCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		return mMemoryCache.get(key);
	}

	@Override
	public void initViews() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		tvText = (TextView) findViewById(R.id.tvText);
		tvText.setVisibility(View.VISIBLE);
		tvText.setText(R.string.preview);
		ivSelected = (ImageView) findViewById(R.id.ivSelected);
		// Starts highlighted because every item starts selected.
		ivSelected.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_checkbox2_highlight));
		tvNum = (TextView) findViewById(R.id.tvNum);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		ivSelected.setOnClickListener(this);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		spAdapter = new SamplePagerAdapter();
		mViewPager.setAdapter(spAdapter);
		// The page listener is not registered yet, so this jump does not call onPageSelected; the
		// checkbox state set above covers the first page.
		mViewPager.setCurrentItem(position);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (items.get(position).isSelected) {
					ivSelected.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_checkbox2_highlight));
				} else {
					ivSelected.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_checkbox2));
				}
				// The parameter shadows the field, so the field is set through
				// PreviewActivity.this.
				PreviewActivity.this.position = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void onResume() {
		// Shows how many paths arrived, which equals the selected count at this point because all
		// start selected.
		if (photos != null && photos.size() > 0) {
			tvNum.setVisibility(View.VISIBLE);
			tvNum.setText(photos.size() + "");
		} else {
			tvNum.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	public void initDatas() {
	}

	class SamplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setBackgroundResource(R.color.black);
			// On a cache miss the path is decoded, then rotated by the orientation
			// PictureManageUtil reports. The rotated bitmap is cached, so returning to the page
			// skips both steps.
			if (getBitmapFromMemoryCache(photos.get(position)) == null) {
				Bitmap bitMap = BitmapManager
						.optionsImages(photos.get(position));
				int cameraOritation = PictureManageUtil
						.getCameraPhotoOrientation(photos.get(position));
				bitMap = PictureManageUtil.rotateBitmap(bitMap,
						cameraOritation);
				BitmapDrawable bmDrawable = new BitmapDrawable(
						INSTANCE.getResources(), bitMap);
				photoView.setImageDrawable(bmDrawable);
				addBitmapToMemoryCache(photos.get(position), bitMap);
			} else {
				Bitmap bitMap = getBitmapFromMemoryCache(photos.get(position));
				BitmapDrawable bmDrawable = new BitmapDrawable(
						INSTANCE.getResources(), bitMap);
				photoView.setImageDrawable(bmDrawable);
			}
			// The returned view is the key object that isViewFromObject compares and destroyItem
			// removes.
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the view is removed; its bitmap stays in mMemoryCache.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finishWithGc();
			finish();
			break;
		case R.id.btnOK:
			// Removes by value, so with duplicate paths each call drops the first match.
			for (ImageItem item : items) {
				if (!item.isSelected) {
					photos.remove(item.imagePath);
				}
			}
			Intent intent = new Intent();
			// Stores the remaining paths under the same "photos" key they arrived with.
			intent.putExtra("photos", (Serializable) photos);
			setResult(RESULT_OK, intent);
			finishWithGc();
			break;
		case R.id.ivSelected:
			if (items.get(position).isSelected) {
				items.get(position).isSelected = false;
				ivSelected.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_checkbox2));
			} else {
				items.get(position).isSelected = true;
				ivSelected.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_checkbox2_highlight));
			}
			// Recounts all items after the toggle: with 3 photos and one deselected, tvNum shows
			// 2. At 0 it is hidden.
			int num = 0;
			for (ImageItem item : items) {
				if (item.isSelected) {
					num++;
				}
			}
			if (num > 0) {
				tvNum.setVisibility(View.VISIBLE);
				tvNum.setText(num + "");
			} else {
				tvNum.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Leaves through finishWithGc without calling setResult, so the caller gets the
			// default canceled result.
			finishWithGc();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void finishWithGc() {
		// Looks up the current page's path once per cache entry, recycles that bitmap if present,
		// then requests garbage collection and finishes.
		for (int i = 0; i < mMemoryCache.size(); i++) {
			Bitmap bitmap = getBitmapFromMemoryCache(items.get(position).imagePath);
			if (bitmap != null)
				bitmap.recycle();
		}
		System.gc();
		finish();
	}
}
