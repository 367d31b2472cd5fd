/*
 * Settings for one swipe button, read once by SwipeMenuLayout when it builds that button's
 * ImageView.
 */
package com.example.voicetranslate.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单里的一个按钮: 背景, 图标, 宽度(px)
 */
public class SwipeMenuItem {

	private Context mContext;
	private Drawable background;
	/**
	 * Drawable resource id; 0 means no image is set on the button.
	 */
	private int icon;
	/**
	 * Width in pixels; 0 or a negative value makes the button wrap its icon instead.
	 */
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getIcon() {
		return icon;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}
}
