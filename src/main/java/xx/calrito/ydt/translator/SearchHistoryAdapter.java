/*
 * Shows search-history entries one per row, in the order of the list it was given, which it keeps
 * by reference. A null list shows no rows. A row is inflated only when there is no recycled view.
 */
package xx.calrito.ydt.translator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.bean.SearchHistory;

import java.util.List;

import xx.calrito.ydt.util.ViewHolder;

/**
 * 搜索历史列表, 按调用者给的顺序显示 (SearchActivity 先用 TimeComparator 排成最近的在前)
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private List<SearchHistory> historys;
	private LayoutInflater inflater;

	public SearchHistoryAdapter(Context context, List<SearchHistory> historys) {
		this.historys = historys;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are never reached with it.
		return historys == null ? 0 : historys.size();
	}

	@Override
	public Object getItem(int position) {
		return historys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_search_history_item, parent, false);
		}
		TextView historyTv = ViewHolder.get(convertView, R.id.tvHistory);
		// Each row shows getHistory() of the entry at that position.
		historyTv.setText(historys.get(position).getHistory());
		return convertView;
	}
}
