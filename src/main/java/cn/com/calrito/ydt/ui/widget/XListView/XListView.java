/*
 * A ListView with a pull-down header and a footer that loads more when pulled up or tapped.
 * onTouchEvent turns finger movement, divided by OFFSET_RADIO, into header height or footer bottom
 * margin. On release it may start a refresh or a load, then animates the view back through
 * mScroller, which computeScroll applies each frame. mPullRefreshing and mPullLoading stay true
 * until the caller calls stopRefresh or stopLoadMore, and they block repeat triggers meanwhile.
 */
package cn.com.calrito.ydt.ui.widget.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

/**
 * 下拉刷新、上拉（或点底部）加载更多的 ListView。
 * 头部占第 0 行，所以数据行的 position 要减 1；底部作为 footer 加在最后。
 * 刷新/加载开始时回调 IXListViewListener，完成后由调用者 stopRefresh / stopLoadMore。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Tells which view computeScroll animates; set just before each startScroll.
	 */
	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	/**
	 * Scroll-back duration in milliseconds.
	 */
	private static final int SCROLL_DURATION = 400;
	/** 上拉超过这么多 dp 松手就加载更多 */
	private static final int PULL_LOAD_MORE_DELTA_DP = 50;
	/** 手指移动距离与头部/底部伸出距离之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Arrow flip duration in milliseconds.
	 */
	private static final int ROTATE_DURATION = 180;

	/**
	 * READY means releasing now would start a refresh. REFRESHING swaps the arrow for the progress
	 * bar.
	 */
	private static final int HEADER_NORMAL = 0;
	private static final int HEADER_READY = 1;
	private static final int HEADER_REFRESHING = 2;

	/**
	 * FINISH shows the all-loaded hint.
	 */
	private static final int FOOTER_NORMAL = 0;
	private static final int FOOTER_READY = 1;
	private static final int FOOTER_LOADING = 2;
	private static final int FOOTER_FINISH = 3;

	private Scroller mScroller;
	/**
	 * Holds SCROLL_BACK_HEADER or SCROLL_BACK_FOOTER for the running mScroller animation.
	 */
	private int mScrollBack;
	/**
	 * -1 means no touch position is recorded; it is reset on every release.
	 */
	private float mLastY = -1;
	/**
	 * PULL_LOAD_MORE_DELTA_DP converted to pixels in init.
	 */
	private int mPullLoadMoreDelta;

	private IXListViewListener mListViewListener;

	// 头部：mHeaderView 是加进列表的外层，mHeaderBody 的高度就是露出的高度
	private LinearLayout mHeaderView;
	/**
	 * Starts at height 0, so the header row is invisible until pulled.
	 */
	private View mHeaderBody;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private Animation mRotateUp;
	private Animation mRotateDown;
	/**
	 * Content height taken from the layout XML. Pulling past it arms a refresh, and a refreshing
	 * header settles at this height.
	 */
	private int mHeaderViewHeight;
	/**
	 * Current shown state; setHeaderState skips work when it is unchanged.
	 */
	private int mHeaderState = HEADER_NORMAL;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Guards setAdapter so repeated calls add the footer view only once.
	 */
	private boolean mIsFooterAdded = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Converts dp to pixels and rounds. At density 2 this gives 50*2+0.5 = 100.5, truncated to
		// 100 pixels.
		mPullLoadMoreDelta = (int) (PULL_LOAD_MORE_DELTA_DP
				* context.getResources().getDisplayMetrics().density + 0.5f);
		LayoutInflater inflater = LayoutInflater.from(context);

		// 头部
		mHeaderBody = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderBody.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderBody.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderBody.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = (ImageView) mHeaderBody.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderBody.findViewById(android.R.id.progress);
		// Read from the content's layout params, so the XML must give it a fixed height. The
		// MATCH_PARENT and WRAP_CONTENT constants are negative.
		mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
		mHeaderView = new LinearLayout(context);
		mHeaderView.addView(mHeaderBody, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// The header is not selectable and takes position 0, so data rows start at 1.
		addHeaderView(mHeaderView, null, false);

		mRotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUp.setDuration(ROTATE_DURATION);
		// fillAfter keeps the arrow in its flipped position after the animation ends.
		mRotateUp.setFillAfter(true);
		mRotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDown.setDuration(ROTATE_DURATION);
		mRotateDown.setFillAfter(true);

		// 底部：默认不能加载更多，内容隐藏
		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(android.R.id.progress);
		// Hidden until setPullLoadEnable(true), setLoadFinish or startLoadMore makes it visible.
		mFooterContent.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A footer tap loads only when loading more is enabled and no load is already
				// running.
				if (mEnablePullLoad && !mPullLoading) {
					startLoadMore();
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，并且在调用者加的 footer 之后
		if (!mIsFooterAdded) {
			mIsFooterAdded = true;
			// Added before super.setAdapter so ListView wraps the adapter together with the header
			// and footer.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 允许/禁止下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE keeps the content's space. The body stays 0 high at rest either way.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** 允许/禁止加载更多；允许时底部显示“查看更多”，禁止时底部隐藏 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears any loading flag and resets the footer text to normal.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(FOOTER_NORMAL);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/** 刷新结束，头部收回 */
	public void stopRefresh() {
		// Does nothing unless a refresh is running. mPullRefreshing is cleared first, so
		// resetHeaderHeight animates the header back to 0.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(HEADER_NORMAL);
			resetHeaderHeight();
		}
	}

	/** 加载更多结束，底部回到“查看更多” */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(FOOTER_NORMAL);
		}
	}

	/** 这次加载已结束：底部显示加载完毕的提示（加载更多被禁止时也显示） */
	public void setLoadFinish() {
		// Clears the loading flag, so a footer tap can start another load while loading more is
		// enabled.
		mPullLoading = false;
		mFooterContent.setVisibility(View.VISIBLE);
		setFooterState(FOOTER_FINISH);
	}

	/** 头部“上次更新时间”后面的文字 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/** 加在列表最后的底部控件 */
	public View getFootView() {
		return mFooterView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Sets a start point when the gesture arrived here without ACTION_DOWN, so the first delta
		// is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaY is positive when the finger moves down.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header also follows upward moves while it is partly shown, so pushing up shrinks
			// it. A 90px finger move changes the header by 50px. The footer branch works the same
			// way with the sign flipped and requires the footer row to be the last visible one.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：头部跟着伸出
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 在底部上拉：底部跟着抬起
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// 松手
			mLastY = -1;
			// On release at the top, a header taller than its content starts a refresh. The header
			// then animates to its resting height either way.
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& getHeaderVisibleHeight() > mHeaderViewHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			// getCount includes the header and footer rows, so the last position is the footer. A
			// lift past mPullLoadMoreDelta starts a load, and the lift then animates back to 0.
			if (getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && !mPullLoading
						&& getFooterBottomMargin() > mPullLoadMoreDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Always passes the event to ListView, so normal scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// True while an animation runs. Each step writes the scroller's current y into the header
		// height or the footer margin.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			// Requests another frame, so computeScroll is called again until the scroll finishes.
			postInvalidate();
		}
		super.computeScroll();
	}

	private void startRefresh() {
		// Set before the callback, so a stopRefresh called synchronously inside onRefresh sees it.
		mPullRefreshing = true;
		setHeaderState(HEADER_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Set before the callback, so a stopLoadMore called synchronously inside onLoadMore sees
		// it.
		mPullLoading = true;
		mFooterContent.setVisibility(View.VISIBLE);
		setFooterState(FOOTER_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void updateHeaderHeight(float delta) {
		// The int cast drops the fractional part on each move event.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			// While refreshing, the header stays in the REFRESHING state.
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? HEADER_READY : HEADER_NORMAL);
		}
		// Keeps the list pinned to the top while the header grows.
		setSelection(0);
	}

	/** 头部收回：刷新中收到完整高度，否则收起 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// Nothing is shown, so there is nothing to animate.
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below its full height stays where it is.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		// With content height 100 and a release at 150 while refreshing, the header scrolls from
		// 150 by -50 to 100. When not refreshing, it scrolls from 150 by -150 to 0.
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int margin = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			// The state follows the new margin. With a threshold of 100, a margin of 120 shows the
			// ready hint.
			setFooterState(margin > mPullLoadMoreDelta ? FOOTER_READY : FOOTER_NORMAL);
		}
		setFooterBottomMargin(margin);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		// Only a raised footer needs animating back to 0.
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderBody.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Clamps at 0, so pushing back past zero hides the header instead of setting a negative
		// height.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderBody.getLayoutParams();
		lp.height = height;
		mHeaderBody.setLayoutParams(lp);
	}

	private int getFooterBottomMargin() {
		// The cast requires the footer content to sit inside a LinearLayout in the footer layout.
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		// Clamps at 0, so the footer margin never goes negative.
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = margin;
		mFooterContent.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		// Returns early on the same state, so move events don't restart the arrow animation.
		if (state == mHeaderState) {
			return;
		}
		if (state == HEADER_REFRESHING) {
			mHeaderArrow.clearAnimation();
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			if (state == HEADER_READY) {
				mHeaderArrow.clearAnimation();
				mHeaderArrow.startAnimation(mRotateUp);
				mHeaderHint.setText(R.string.xlistview_header_hint_ready);
			} else {
				// Only a return from READY flips the arrow back down; from any other state the
				// animation is simply cleared.
				if (mHeaderState == HEADER_READY) {
					mHeaderArrow.startAnimation(mRotateDown);
				} else {
					mHeaderArrow.clearAnimation();
				}
				mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			}
		}
		mHeaderState = state;
	}

	private void setFooterState(int state) {
		// No early return here: each call resets the visibility and text even when the state is
		// unchanged.
		switch (state) {
		case FOOTER_LOADING:
			mFooterHint.setVisibility(View.INVISIBLE);
			mFooterProgress.setVisibility(View.VISIBLE);
			break;
		case FOOTER_READY:
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_ready);
			break;
		case FOOTER_FINISH:
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_finish);
			break;
		default:
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			break;
		}
	}
}
