/*
 * Shows an overlay with two guide images scaled to the screen width with their aspect ratio kept.
 * It places them vertically from the top1 and top2 intent extras. Tapping the root layout closes
 * it.
 */
package com.example.voicetranslate;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.calrito.ydt.R;

import com.example.voicetranslate.utils.DensityUtil;
import com.litesuits.android.log.Log;

import ioc.ContentView;
import ioc.ViewInject;
import ioc.ViewInjectUtils;

@ContentView(R.layout.activity_guidein)
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ActivityGuideIn extends Activity {
	@ViewInject(R.id.ll)
	RelativeLayout ll;
	@ViewInject(R.id.iv1)
	ImageView iv1;
	@ViewInject(R.id.iv2)
	ImageView iv2;
	int top1, top2, height1, height2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewInjectUtils.inject(this);
		// Any exception while setting the minimum size is ignored.
		try {
			ll.setMinimumWidth(1000);
			ll.setMinimumHeight(2000);
		} catch (Exception e) {
		}

		// Pixel offsets; without extras they are 100 and 1200.
		top1 = getIntent().getIntExtra("top1", 100);
		top2 = getIntent().getIntExtra("top2", 1200);

		int totalWidth = DensityUtil.getWidth(this);
		ll.getLayoutParams().width = totalWidth;
		Log.v("test", "totalWidth=" + totalWidth);
		Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.in_guide1);
		Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.in_guide2);
		// Scales height to the screen width: a 540x300 image on a 1080-wide screen gets 1080 * 300
		// / 540 = 600.
		height1 = totalWidth * bitmap1.getHeight() / bitmap1.getWidth();
		height2 = totalWidth * bitmap2.getHeight() / bitmap2.getWidth();

		iv1.getLayoutParams().height = height1;
		iv1.getLayoutParams().width = totalWidth;

		// Only iv2's height is set here; its width comes from the layout.
		iv2.getLayoutParams().height = height2;

		iv1.setTranslationY(top1);
		// Shifts iv2 up by its own height so its bottom edge sits top2 below its laid-out
		// position.
		iv2.setTranslationY(top2 - height2);

		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
