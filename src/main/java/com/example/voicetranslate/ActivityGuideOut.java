/*
 * Shows the same kind of overlay with the out_guide images, both scaled to the screen width with
 * their aspect ratio kept. Each image is placed against the top1 and top2 extras with a 30-pixel
 * overlap. Tapping the root layout closes it.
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

import ioc.ContentView;
import ioc.ViewInject;
import ioc.ViewInjectUtils;

@ContentView(R.layout.activity_guideout)
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ActivityGuideOut extends Activity {
	@ViewInject(R.id.ll)
	RelativeLayout ll;
	@ViewInject(R.id.iv1)
	ImageView iv1;
	@ViewInject(R.id.iv2)
	ImageView iv2;
	int top1, top2, width, height1, height2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewInjectUtils.inject(this);
		ll.setMinimumWidth(1000);
		ll.setMinimumHeight(2000);
		// Without extras, width, top1 and top2 are 600, 600 and 800.
		width = getIntent().getIntExtra("width", 600);
		top1 = getIntent().getIntExtra("top1", 600);
		top2 = getIntent().getIntExtra("top2", 800);

		int totalWidth = DensityUtil.getWidth(this);
		ll.getLayoutParams().width = totalWidth;

		Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.out_guide1);
		Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.out_guide2);
		// Same scaling rule: height = screen width * image height / image width, computed in
		// integers.
		height1 = totalWidth * bitmap1.getHeight() / bitmap1.getWidth();
		height2 = totalWidth * bitmap2.getHeight() / bitmap2.getWidth();

		iv1.getLayoutParams().height = height1;
		iv1.getLayoutParams().width = totalWidth;

		iv2.getLayoutParams().height = height2;
		iv2.getLayoutParams().width = totalWidth;

		// iv1's bottom lands 30 px below top1 and iv2's top 30 px above top2: with top1 600 and
		// height1 400, iv1 moves 230 and ends at 630, and top2 800 puts iv2 at 770.
		iv1.setTranslationY(top1 - height1 + 30);
		iv2.setTranslationY(top2-30);

		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
