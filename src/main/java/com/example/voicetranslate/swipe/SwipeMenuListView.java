/*
 * ListView that wraps every adapter row in a SwipeMenuLayout and reads touches to open a row's
 * menu. down() records the start point and the touched row, and closes a menu open on another row.
 * swiped() decides whether the gesture is a horizontal swipe. On ACTION_UP, a leftward swipe opens
 * the touched row and any other swipe closes the open one, and the list gets a cancel so no row
 * click fires. mOpenLayout tracks the one open row, and it is cleared when that row is closed,
 * recycled for another position or has a button tapped.
 */
package com.example.voicetranslate.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * 可侧滑出菜单的 ListView: 向左滑一行打开它的菜单, 向右滑或点别处关上;
 * 点菜单按钮回调 OnMenuItemClickListener(行号, 菜单, 按钮序号)
 */
public class SwipeMenuListView extends ListView {

	/** 这次按下只是关上了开着的菜单(此时不应当作点了这一行) */
	public static boolean upisopen = false;

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	/**
	 * The single row whose menu is open, or null when none is.
	 */
	private SwipeMenuLayout mOpenLayout;
	private float mDownX, mDownY;
	/**
	 * Minimum travel in pixels before a gesture can count as a swipe.
	 */
	private int mTouchSlop;
	/**
	 * Row under the finger at ACTION_DOWN, or null when the touch began outside any row.
	 */
	private SwipeMenuLayout mTouchLayout;

	public SwipeMenuListView(Context context) {
		super(context);
		init(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every adapter is wrapped so that the list only ever sees SwipeMenuLayout rows; null
		// still clears the list.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/** 打开第 position 行的菜单 */

	private void closeOpenMenu() {
		// Closes the tracked row if there is one and forgets it, so a later open has nothing left
		// to close.
		if (mOpenLayout != null) {
			mOpenLayout.close();
			mOpenLayout = null;
		}
	}

	/**
	 * Called by a row's button: it reports the row position, the row's menu and the button index,
	 * then closes that row and clears the tracking if it was the open one.
	 */
	void onMenuItemClick(SwipeMenuLayout layout, int index) {
		if (mOnMenuItemClickListener != null) {
			mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(),
					layout.getMenu(), index);
		}
		layout.close();
		if (mOpenLayout == layout) {
			mOpenLayout = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a move counts as a swipe, it is taken from the child rows so the rest of the
		// gesture reaches onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			down(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && swiped(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (swiped(ev)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swiped(ev)) {
				// Negative dx means the finger went left; for example, down at x=300 and up at
				// x=200 gives dx=-100 and opens the touched row. When no row was touched, the
				// swipe only closes.
				float dx = ev.getX() - mDownX;
				if (dx < 0 && mTouchLayout != null) {
					closeOpenMenu();
					mOpenLayout = mTouchLayout;
					mOpenLayout.open();
				} else {
					closeOpenMenu();
				}
				// The list has already seen DOWN and possibly MOVE, so it gets a cancelled copy
				// that ends its press state and keeps this lift from counting as a row click.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void down(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		// Maps the point to an adapter position, then to a visible child index; for example,
		// position 12 with first visible 10 is child 2.
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		View v = position == INVALID_POSITION ? null : getChildAt(position
				- getFirstVisiblePosition());
		SwipeMenuLayout touched = v instanceof SwipeMenuLayout ? (SwipeMenuLayout) v : null;
		// 按下时有别的行的菜单开着: 这一下只用来关菜单
		upisopen = mOpenLayout != null && mOpenLayout != touched;
		if (upisopen) {
			closeOpenMenu();
		}
		mTouchLayout = touched;
	}

	private boolean swiped(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// A swipe needs horizontal travel beyond the slop and more than twice the vertical travel.
		// With a slop below 40, dx=40 and dy=15 passes (40 > 30), while dx=40 and dy=25 fails (40
		// < 50).
		return Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) * 2;
	}

	/** 把每行的内容包进 SwipeMenuLayout */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout layout;
			if (convertView instanceof SwipeMenuLayout) {
				layout = (SwipeMenuLayout) convertView;
				View old = layout.getContentView();
				View content = mAdapter.getView(position, old, parent);
				if (content != old) {
					layout = newLayout(content);
				} else if (layout.isOpen() && (layout != mOpenLayout || layout.getPosition() != position)) {
					layout.close();
					if (mOpenLayout == layout) {
						mOpenLayout = null;
					}
				}
			} else {
				layout = newLayout(mAdapter.getView(position, null, parent));
			}
			layout.setPosition(position);
			return layout;
		}

		/**
		 * Each new row gets its own SwipeMenu, filled by the creator when one is set; without a
		 * creator the row has no buttons.
		 */
		private SwipeMenuLayout newLayout(View content) {
			SwipeMenu menu = new SwipeMenu(getContext());
			if (mMenuCreator != null) {
				mMenuCreator.create(menu);
			}
			return new SwipeMenuLayout(getContext(), content, menu, SwipeMenuListView.this);
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// There is only ever one view type, because every row the list recycles is a
			// SwipeMenuLayout.
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
