/*
 * Shows a three-page swipeable guide made from a ViewPager and a row of three indicator images.
 * onCreate sets the layout and then calls initViews. initViews inflates the pages into viewList,
 * wraps that list in an inline PagerAdapter and attaches MyOnPageChangeListener. The listener
 * keeps one indicator highlighted to match the selected page. A tap anywhere on the last page
 * starts MainActivity and finishes this screen.
 */
package cn.com.calrito.ydt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.calrito.ydt.R;

import java.util.ArrayList;

import xx.calrito.ydt.activity.MainActivity;

/**
 * 引导界面 
 */
public class GuideActivity extends BaseActivity {
	private ViewPager viewPager;

	private ImageView ivOp1;
	private ImageView ivOp2;
	private ImageView ivOp3;

	/**
	 * 存放ViewPage要展示的view
	 */
	private ArrayList<View> viewList;

	private int bmpW;// 动画图片宽度

	private int offset = 0;

	/**
	 * Holds this activity so the inflater and the last page's anonymous click listener can use it
	 * as a Context.
	 */
	private GuideActivity INSTANCE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guide);
		// Must be assigned before initViews, because the inflater and the last page's click
		// handler both read INSTANCE.
		INSTANCE = this;
		initViews();
	}

	@Override
	public void initViews() {
		ivOp1 = (ImageView) findViewById(R.id.ivOp1);
		ivOp2 = (ImageView) findViewById(R.id.ivOp2);
		ivOp3 = (ImageView) findViewById(R.id.ivOp3);

		// Page 0 is shown first, so the first indicator starts highlighted here; onPageSelected
		// only fires on later page changes.
		ivOp1.setBackgroundDrawable(getResources().getDrawable(R.drawable.startguide_op_highlight));
		ivOp2.setBackgroundDrawable(getResources().getDrawable(R.drawable.startguide_op));
		ivOp3.setBackgroundDrawable(getResources().getDrawable(R.drawable.startguide_op));

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewList = new ArrayList<View>();

		LayoutInflater inflater = LayoutInflater.from(INSTANCE);
		// Builds pages 1 to 3 from the same view_guide layout, and only the image differs. The
		// default branch covers i == 3, and it is the only page given a click listener.
		for (int i = 1; i <= 3; i++) {
			View view = inflater.inflate(R.layout.view_guide, null);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			switch (i) {
			case 1:
				image.setImageResource(R.drawable.guide1);
				break;
			case 2:
				image.setImageResource(R.drawable.guide2);
				break;
			default:
				image.setImageResource(R.drawable.guide3);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(INSTANCE, MainActivity.class);
						startActivity(intent);
						// Finishing removes the guide from the back stack, so pressing Back in
						// MainActivity does not return here.
						finish();
					}
				});
			}
			viewList.add(view);
		}
		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page object is the View itself, since instantiateItem returns the same view
				// it added to the container.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return viewList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view from the container but keeps it in viewList, so instantiateItem
				// can add the same instance again when the page scrolls back into range.
				container.removeView(viewList.get(position));
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(viewList.get(position));
				return viewList.get(position);
			}

		};

		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void initDatas() {

	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Both values are computed once, when initViews creates the listener, from the offset and
		 * bmpW fields at that moment.
		 */
		int one = offset * 2 + bmpW;// 页1 -页2偏移量

		int two = one * 2;// 页1 -页3偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Positions 0 to 2 match the three pages. Each case highlights the matching indicator
			// and resets the other two, so any other index leaves the indicators unchanged.
			switch (arg0) {
			case 0:
				ivOp1.setBackgroundDrawable(getResources().getDrawable(R.drawable.startguide_op_highlight));
				ivOp2.setBackgroundDrawable(getResources().getDrawable(R.drawable.startguide_op));
				ivOp3.setBackgroundDrawable(getResources().getDrawable(R.drawable.startguide_op));
				break;
			case 1:
				ivOp1.setBackgroundDrawable(getResources().getDrawable(R.drawable.startguide_op));
				ivOp2.setBackgroundDrawable(getResources().getDrawable(R.drawable.startguide_op_highlight));
				ivOp3.setBackgroundDrawable(getResources().getDrawable(R.drawable.startguide_op));
				break;
			case 2:
				ivOp1.setBackgroundDrawable(getResources().getDrawable(R.drawable.startguide_op));
				ivOp2.setBackgroundDrawable(getResources().getDrawable(R.drawable.startguide_op));
				ivOp3.setBackgroundDrawable(getResources().getDrawable(R.drawable.startguide_op_highlight));
				break;
			}
		}
	}
}
