/*
 * A pull-to-refresh container whose refreshable view is a plain ListView with the
 * android.R.id.list id; a pull may start when the list is empty or scrolled fully to the top.
 */
package beltevex.wenhou.fudong;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		// An empty adapter, or a list with no rows laid out yet, counts as being at the top.
		if (listView.getCount() == 0 || listView.getChildCount() == 0) {
			return true;
		}
		// At the top means row 0 is the first visible row and its top hasn't scrolled above the
		// padding; e.g. a top of -5 with padding 0 blocks the pull.
		return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}
}
