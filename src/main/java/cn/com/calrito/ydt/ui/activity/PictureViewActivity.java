/*
 * Shows a list of image paths from the intent as a grid, and opens PictruePreviewActivity for a
 * tapped cell with the full list and that cell's position. Leaving by the back button or the back
 * key goes through finishWithGc, which clears the shared ImageLoader's caches before finishing.
 */
package cn.com.calrito.ydt.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.ui.activity.album.PictruePreviewActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PictureViewActivity extends BaseActivity implements View.OnClickListener{
	private PictureViewActivity INSTANCE ;
	private ImageLoader imageLoader;
	
	private Button btnBack;
	private TextView tvText;
	
	private GridView gridView;
	/**
	 * Starts empty, but initDatas replaces it with the intent extra, which may be null; the
	 * adapter's count treats null as empty.
	 */
	private ArrayList<String> photosPathUrl = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_view);
		
		INSTANCE = this;
		imageLoader =ImageLoader.getInstance();
		
		// initDatas runs first so the list is in place before initViews attaches the adapter.
		initDatas();
		initViews();
	}

	@Override
	public void initViews() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		tvText = (TextView) findViewById(R.id.tvText);
		tvText.setVisibility(View.VISIBLE);
		tvText.setText(R.string.picture);
		
		gridView = (GridView) findViewById(R.id.gridview);
		// A transparent selector removes the default pressed highlight on grid cells.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ShowImageAdapter adapter = new ShowImageAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(INSTANCE, PictruePreviewActivity.class);
				intent.putExtra("position", position);
				// The whole list goes along with the index, so tapping the third cell sends
				// position 2 and all the paths.
				intent.putExtra("photos", photosPathUrl);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initDatas() {
		photosPathUrl = (ArrayList<String>) getIntent().getSerializableExtra("photosPathUrl");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finishWithGc();
			finish();
			break;

		default:
			break;
		}
		
	}
	
	public class ShowImageAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The count is the number of paths, or 0 when the extra was missing.
			return photosPathUrl == null ? 0:photosPathUrl.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// A new cell view is inflated on every call; convertView is not reused.
			View view = View.inflate(INSTANCE, R.layout.item_picture_view, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.ivItemImage);
			String photoPath = photosPathUrl.get(position);
			return view;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // For the back key the super call is skipped and false is returned; the activity finishes
		 // through finishWithGc instead.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithGc();
			return false;
		 }
		 return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Clears the memory cache and the disk cache of the shared ImageLoader, so images loaded
	 * elsewhere must be fetched again. imageLoader is null afterwards, so a second call skips
	 * the clearing.
	 */
	private void finishWithGc(){
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
			imageLoader.clearDiscCache();
			imageLoader = null;
		}
		finish();
		// System.gc only asks the runtime to collect, and it runs after finish has been requested.
		System.gc();
	}
}
