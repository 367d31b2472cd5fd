/*
 * A pull-to-refresh header: a centered hint line whose text follows the state, inside a frame
 * whose own height tracks the pull distance. The hint sits at the bottom with a fixed content
 * height, so it comes into view from the bottom as the header grows.
 */
package beltevex.wenhou.fudong;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新的头部: 一行文字显示当前状态, 高度随下拉距离变化
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private State mState = State.NONE;
	private TextView mHintView;
	private float mContentSize;

	public LoadingLayout(Context context) {
		super(context);
		mHintView = new TextView(context);
		mHintView.setGravity(Gravity.CENTER);
		// 50 dp in pixels, e.g. a density of 2 gives 100; PullToRefreshBase also uses this as the
		// pull threshold.
		mContentSize = 50 * context.getResources().getDisplayMetrics().density;
		addView(mHintView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) mContentSize, Gravity.BOTTOM));
		// This runs before the view has layout params, so it only sets a zero minimum height.
		pullSize(0);
	}

	@Override
	public void setState(State state) {
		mState = state;
		switch (state) {
		case PULL_TO_REFRESH:
			mHintView.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			mHintView.setText("松开刷新");
			break;
		case REFRESHING:
			mHintView.setText("正在加载...");
			break;
		case NO_MORE_DATA:
			mHintView.setText("没有更多数据了");
			break;
		default:
			mHintView.setText("");
			break;
		}
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public void onPull(float pullDistance) {
		pullSize(pullDistance);
	}

	@Override
	public void resetHeaderState() {
		// RESET falls to the default branch, so the hint text is cleared.
		setState(State.RESET);
		pullSize(0);
	}

	@Override
	public void pullSize(float size) {
		android.view.ViewGroup.LayoutParams lp = getLayoutParams();
		// Negative sizes clamp to 0 and fractions are dropped; e.g. 99.7 gives 99.
		int height = (int) Math.max(0, size);
		if (lp == null) {
			setMinimumHeight(height);
			return;
		}
		lp.height = height;
		setLayoutParams(lp);
	}

	@Override
	public float getContentSize() {
		return mContentSize;
	}
}
