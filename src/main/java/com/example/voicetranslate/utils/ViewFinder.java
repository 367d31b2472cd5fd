/*
 * Static helpers for screens: typed findViewById that casts to whatever the caller assigns, one
 * click listener bound to many views, and one visibility applied to many views. It also binds a
 * shared touch listener that darkens a view while it is pressed.
 */
package com.example.voicetranslate.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 查找控件、批量绑定点击和按下变暗效果、批量设置可见性。
 */
public class ViewFinder {

	/** 按下时叠加的灰色 */
	private static final int DARK_COLOR = Color.GRAY;

	/**
	 * The cast is unchecked, so a wrong target type fails with ClassCastException at the caller's
	 * assignment.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(View view, int id) {
		return (T) view.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}

	/** 给每个控件设同一个点击监听 */
	public static void bindClickListener(View.OnClickListener listener, View... views) {
		for (View v : views) {
			v.setOnClickListener(listener);
		}
	}

	/** 按下时控件变暗，抬起或取消时恢复；不消费事件，点击照常触发 */
	public static void bindDarkTouchListener(View... views) {
		for (View v : views) {
			// This replaces any touch listener the view already had.
			v.setOnTouchListener(DARK_TOUCH_LISTENER);
		}
	}

	/** 把每个控件设为 visibility（View.VISIBLE / INVISIBLE / GONE） */
	public static void setVisible(int visibility, View... views) {
		for (View v : views) {
			v.setVisibility(visibility);
		}
	}

	/**
	 * One stateless listener is shared by all views. Returning false leaves the event to the view,
	 * so clicks and the view's own pressed state still work.
	 */
	private static final View.OnTouchListener DARK_TOUCH_LISTENER = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setDark(v, true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setDark(v, false);
				break;
			default:
				break;
			}
			return false;
		}
	};

	private static void setDark(View v, boolean dark) {
		// 图片控件变暗它的图片，其它控件变暗背景；都没有时改透明度
		Drawable d = null;
		if (v instanceof ImageView) {
			d = ((ImageView) v).getDrawable();
		}
		if (d == null) {
			d = v.getBackground();
		}
		if (d != null) {
			if (dark) {
				// MULTIPLY with gray dims every colour channel while keeping each hue.
				d.setColorFilter(DARK_COLOR, PorterDuff.Mode.MULTIPLY);
			} else {
				d.clearColorFilter();
			}
			// Redraws the view with the new filter.
			v.invalidate();
		} else {
			// Used for views with neither an image nor a background.
			v.setAlpha(dark ? 0.6f : 1f);
		}
	}
}
