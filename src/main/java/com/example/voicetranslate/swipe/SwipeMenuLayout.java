/*
 * Wraps one row's content view and a hidden horizontal strip of image buttons built from a
 * SwipeMenu. The list view opens and closes the strip by toggling its visibility, and keeps the
 * row's adapter position current through setPosition. Each button click goes back to the list view
 * with the button's index. A static flag is shared by all rows and records whether the latest open
 * or close call on any row was an open.
 */
package com.example.voicetranslate.swipe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 列表的一行: 左边是原来的内容, 右边是侧滑出来的菜单(关着时不显示)
 */
public class SwipeMenuLayout extends LinearLayout {

	/** 有一行的菜单开着 */
	public static boolean allisopen = false;

	private View mContentView;
	private LinearLayout mMenuView;
	private SwipeMenu mMenu;
	private int mPosition;
	private boolean mOpen;

	public SwipeMenuLayout(Context context, View contentView, SwipeMenu menu,
			final SwipeMenuListView listView) {
		super(context);
		setOrientation(HORIZONTAL);
		mMenu = menu;
		mContentView = contentView;
		// Width 0 with weight 1 lets the content take whatever space is left once the menu strip
		// is visible.
		addView(contentView, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mMenuView = new LinearLayout(context);
		mMenuView.setOrientation(HORIZONTAL);
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			ImageView iv = new ImageView(context);
			if (item.getIcon() != 0) {
				iv.setImageResource(item.getIcon());
			}
			if (item.getBackground() != null) {
				iv.setBackgroundDrawable(item.getBackground());
			}
			iv.setScaleType(ImageView.ScaleType.CENTER);
			// Copy of the loop index so each listener reports its own button rather than the final
			// loop value.
			final int index = i;
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.onMenuItemClick(SwipeMenuLayout.this, index);
				}
			});
			// Buttons fill the row height, and their width comes from the item or wraps the icon.
			mMenuView.addView(iv, new LinearLayout.LayoutParams(
					item.getWidth() > 0 ? item.getWidth()
							: ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Rows start closed, and open() reveals the strip.
		mMenuView.setVisibility(GONE);
		addView(mMenuView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public View getContentView() {
		return mContentView;
	}

	public SwipeMenu getMenu() {
		return mMenu;
	}

	public LinearLayout getMenuView() {
		return mMenuView;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public int getPosition() {
		return mPosition;
	}

	public boolean isOpen() {
		return mOpen;
	}

	public void open() {
		mOpen = true;
		// Shared by every row, so closing any row clears it even if another row was opened later.
		allisopen = true;
		mMenuView.setVisibility(VISIBLE);
	}

	public void close() {
		mOpen = false;
		allisopen = false;
		mMenuView.setVisibility(GONE);
	}
}
