/*
 * Stacks a LoadingLayout header of zero height above a refreshable view that fills the rest of the
 * space. onInterceptTouchEvent takes over a downward drag only once the subclass reports that the
 * view is at its top; onTouchEvent then grows the header with the pull and switches between the
 * pull and release states. Releasing past the header's content size sets REFRESHING and calls the
 * listener. The caller must then call onPullDownRefreshComplete to reset the header, and until
 * then no new drag is intercepted.
 */
package beltevex.wenhou.fudong;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新容器: 上面是头部 LoadingLayout, 下面是可刷新的视图; 视图在顶部时下拉超过头部高度后松开即刷新
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements IPullToRefresh<T> {

	/** 下拉刷新的回调 */
	public interface OnRefreshListener {
		void onPullDownToRefresh(PullToRefreshBase<?> refreshView);
	}

	private LoadingLayout mHeaderLayout;
	private T mRefreshableView;
	private OnRefreshListener mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mIsBeingDragged;
	private float mLastMotionY = -1;
	private float mPullDistance;
	private int mTouchSlop;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		// The system touch slop is the smallest downward move that counts as a drag, so taps and
		// small jitters still reach the child.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Weight 1 with a height of 0 lets the view take all the space left after the header.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/** 创建可刷新的视图 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 视图是否已在顶部, 可以开始下拉 */
	protected abstract boolean isReadyForPullDown();

	/** 开始刷新之前调用 */
	protected void preparePullDownRefresh() {
	}

	@Override
	public LoadingLayout getHeaderLoadingLayout() {
		return mHeaderLayout;
	}

	@Override
	public T getRefreshableView() {
		return mRefreshableView;
	}

	@Override
	public void onPullDownRefreshComplete() {
		mPullDistance = 0;
		mHeaderLayout.resetHeaderState();
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	@Override
	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	@Override
	public boolean isPullRefreshEnabled() {
		return mPullRefreshEnabled;
	}

	private boolean isRefreshing() {
		return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While disabled or refreshing, every touch goes to the child.
		if (!mPullRefreshEnabled || isRefreshing()) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastMotionY;
			if (dy > mTouchSlop && isReadyForPullDown()) {
				// The start point moves to where the drag was recognized, so the slop distance
				// isn't added to the pull.
				mLastMotionY = ev.getY();
				mIsBeingDragged = true;
			}
			break;
		// Up, cancel and any other action end the drag.
		default:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without an active drag no touch is consumed here, so events go back to the parent.
		if (!mIsBeingDragged) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Only half of the finger's movement is added, and the total never goes below 0; e.g.
			// moving 240 px down from the start gives a distance of 120.
			mPullDistance = Math.max(0, mPullDistance + (ev.getY() - mLastMotionY) / 2);
			mLastMotionY = ev.getY();
			mHeaderLayout.onPull(mPullDistance);
			// With a 100 px content size, a distance of 120 gives release-to-refresh and 80 gives
			// pull-to-refresh.
			mHeaderLayout.setState(mPullDistance > mHeaderLayout.getContentSize()
					? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			// Without a listener, a release past the threshold just resets, the same as any
			// release below it.
			if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH && mRefreshListener != null) {
				preparePullDownRefresh();
				mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
				// The header stays open at exactly its content height while refreshing.
				mHeaderLayout.onPull(mHeaderLayout.getContentSize());
				mRefreshListener.onPullDownToRefresh(this);
			} else {
				onPullDownRefreshComplete();
			}
			return true;
		default:
			return true;
		}
	}
}
