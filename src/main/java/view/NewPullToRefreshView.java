/*
 * Subclass of PullToRefreshView with its own listener interfaces. Each setter wraps the caller's
 * listener in one of the parent's listener type that passes this view, so callbacks get the
 * subclass without a cast. All pulling behaviour comes from the parent.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 PullToRefreshView 相同的下拉刷新/上拉加载布局, 回调里给出的是 NewPullToRefreshView。
 */
public class NewPullToRefreshView extends PullToRefreshView {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(NewPullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(NewPullToRefreshView view);
	}

	public NewPullToRefreshView(Context context) {
		super(context);
	}

	public NewPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(final OnHeaderRefreshListener l) {
		// Null clears the parent's listener, which also turns off pulling in that direction,
		// because the parent only starts a pull when a listener is set.
		super.setOnHeaderRefreshListener(l == null ? null : new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				l.onHeaderRefresh(NewPullToRefreshView.this);
			}
		});
	}

	public void setOnFooterRefreshListener(final OnFooterRefreshListener l) {
		super.setOnFooterRefreshListener(l == null ? null : new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				l.onFooterRefresh(NewPullToRefreshView.this);
			}
		});
	}
}
