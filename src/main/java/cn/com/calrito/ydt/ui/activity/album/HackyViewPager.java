/*
 * A ViewPager whose touch interception catches IllegalArgumentException thrown by the superclass.
 */
package cn.com.calrito.ydt.ui.activity.album;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 预览页的 ViewPager: 缩放图片时多指手势可能让 ViewPager 抛 IllegalArgumentException, 在此吞掉
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the gesture with the child view, such as the zoomed image,
			// instead of the pager.
			return false;
		}
	}
}
