/*
 * Full-size viewer for the image addresses passed in the "photos" extra, starting at the
 * "position" extra. show wraps the index into range, updates the "n/total" text and loads the
 * image through the shared ImageLoader. Each tap on the image moves forward one, wrapping from the
 * last image back to the first.
 */
package cn.com.calrito.ydt.ui.activity.album;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.ui.activity.BaseActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 任务图片的大图: 从 "position" 张开始看 "photos" (图片地址) 中的图片, 点图片看下一张
 */
public class PictruePreviewActivity extends BaseActivity {

	private ArrayList<String> photos;
	private int position;
	private ImageView ivPreview;
	private TextView tvText;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_preview);
		photos = (ArrayList<String>) getIntent().getSerializableExtra("photos");
		if (photos == null) {
			// A missing extra gives an empty list; show then displays nothing and leaves the text
			// unset.
			photos = new ArrayList<String>();
		}
		position = getIntent().getIntExtra("position", 0);
		initViews();
	}

	@Override
	public void initViews() {
		((Button) findViewById(R.id.btnBack)).setOnClickListener(this);
		tvText = (TextView) findViewById(R.id.tvText);
		tvText.setVisibility(View.VISIBLE);
		ivPreview = (ImageView) findViewById(R.id.ivPreview);
		ivPreview.setOnClickListener(this);
		show();
	}

	private void show() {
		if (photos.isEmpty()) {
			return;
		}
		// Wraps any index into 0..size-1, negatives included. With 3 photos, 3 becomes 0 and -1
		// becomes 2.
		position = (position % photos.size() + photos.size()) % photos.size();
		// Shown one-based, for example "1/3" for index 0.
		tvText.setText((position + 1) + "/" + photos.size());
		ImageLoader.getInstance().displayImage(photos.get(position), ivPreview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.ivPreview:
			position++;
			show();
			break;
		default:
			break;
		}
	}
}
