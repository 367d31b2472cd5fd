/*
 * LinearLayout around an AdapterView that adds a header and a footer text hint, each zero high
 * until pulled. onInterceptTouchEvent takes over a vertical drag once it passes the slop. It needs
 * the list at the top with a header listener set, or at the bottom with a footer listener set.
 * onTouchEvent then grows the hint by half the finger travel. A release past the threshold calls
 * the listener and keeps the hint shown. mRefreshing blocks new pulls until a complete method is
 * called.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 包住布局里的一个列表: 列表在顶部时下拉刷新(头部), 在底部时上拉加载更多(底部)。
 * 刷新/加载完成后调用 onRefreshComplete / onFooterRefreshComplete 收起。
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private TextView mHeaderView;
	private TextView mFooterView;
	/**
	 * Both the release threshold and the hint's height while loading: 50dp converted to pixels.
	 */
	private int mHintHeight;
	private int mTouchSlop;
	/**
	 * Y of the last handled event, which measures each move.
	 */
	private float mLastY;
	private int mPullState = PULL_NONE;
	/**
	 * Current hint height in pixels, never negative.
	 */
	private float mDistance;
	private boolean mRefreshing;
	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHintHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		mHeaderView = newHintView(context);
		mFooterView = newHintView(context);
	}

	private TextView newHintView(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added after inflation so the header is the first child and the footer the last, around
		// the inflated list, and both start at height 0.
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		mHeaderListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		mFooterListener = l;
	}

	/** 下拉刷新完成 */
	public void onRefreshComplete() {
		mRefreshing = false;
		setHintHeight(mHeaderView, 0);
	}

	/** 上拉加载完成 */
	public void onFooterRefreshComplete() {
		// Either complete method clears mRefreshing, so the next pull may go in either direction.
		mRefreshing = false;
		setHintHeight(mFooterView, 0);
	}

	private void setHintHeight(TextView v, float height) {
		// The hints have layout params only after onFinishInflate adds them; before that, the call
		// does nothing.
		LayoutParams lp = (LayoutParams) v.getLayoutParams();
		if (lp == null) {
			return;
		}
		// Negative heights clamp to 0, and a collapsed hint also loses its text.
		lp.height = (int) Math.max(0, height);
		v.setLayoutParams(lp);
		if (height <= 0) {
			v.setText("");
		}
	}

	private AdapterView<?> findAdapterView() {
		// The first AdapterView child is the list the top and bottom checks use.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView) {
				return (AdapterView<?>) child;
			}
		}
		return null;
	}

	private boolean isAtTop() {
		AdapterView<?> list = findAdapterView();
		// An absent or empty list counts as at the top, so it can be pulled down, but never as at
		// the bottom.
		if (list == null || list.getChildCount() == 0) {
			return true;
		}
		// The list is at the top when its first item is shown and that item's top has not scrolled
		// above the list's padding.
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	private boolean isAtBottom() {
		AdapterView<?> list = findAdapterView();
		if (list == null || list.getChildCount() == 0) {
			return false;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// The list is at the bottom when the last adapter item is visible and its bottom sits
		// within the padded height.
		return list.getLastVisiblePosition() == list.getCount() - 1 && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Nothing is intercepted while a refresh runs, so the list scrolls normally.
		if (mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mPullState = PULL_NONE;
			mDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			// dy counts from ACTION_DOWN until a pull starts; with a slop of 24, dragging down 30
			// px while at the top starts a pull down.
			if (dy > mTouchSlop && mHeaderListener != null && isAtTop()) {
				mPullState = PULL_DOWN;
			} else if (-dy > mTouchSlop && mFooterListener != null && isAtBottom()) {
				mPullState = PULL_UP;
			}
			if (mPullState != PULL_NONE) {
				// Resets the base so the hint only grows from movement after the slop.
				mLastY = ev.getY();
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches that arrive without a pull state, for example on empty space, are left
		// unhandled.
		if (mPullState == PULL_NONE) {
			return false;
		}
		TextView hint = mPullState == PULL_DOWN ? mHeaderView : mFooterView;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			mLastY = ev.getY();
			// Adds half the finger travel, counting travel in the pull's direction as positive.
			// Pulling down 120 px in total gives 60, which passes the 50 px threshold at density
			// 1.
			mDistance = Math.max(0, mDistance + (mPullState == PULL_DOWN ? dy : -dy) / 2);
			setHintHeight(hint, mDistance);
			if (mPullState == PULL_DOWN) {
				hint.setText(mDistance > mHintHeight ? "松开刷新" : "下拉刷新");
			} else {
				hint.setText(mDistance > mHintHeight ? "松开加载更多" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		// A lift and a cancel both end the pull in the same way.
		case MotionEvent.ACTION_CANCEL:
			// Past the threshold, the hint stays at threshold height with the loading text until
			// the matching complete method collapses it; otherwise it collapses at once.
			if (mDistance > mHintHeight) {
				mRefreshing = true;
				hint.setText("正在加载...");
				setHintHeight(hint, mHintHeight);
				if (mPullState == PULL_DOWN) {
					mHeaderListener.onHeaderRefresh(this);
				} else {
					mFooterListener.onFooterRefresh(this);
				}
			} else {
				setHintHeight(hint, 0);
			}
			// Clearing the state sends later touches back to the list until the next pull is
			// intercepted.
			mPullState = PULL_NONE;
			return true;
		default:
			return true;
		}
	}
}
