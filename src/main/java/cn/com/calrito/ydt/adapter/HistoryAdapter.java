/*
 * Shows saved search terms, newest first, one text row each. The constructor reverses the caller's
 * list in place, so the caller sees the new order too: [a, b, c] becomes [c, b, a]. Rows reuse
 * recycled views through a tag-stored holder.
 */
package cn.com.calrito.ydt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.bean.SearchHistory;

import java.util.Collections;
import java.util.List;

public class HistoryAdapter extends BaseAdapter{

	private List<SearchHistory> historys;
	private LayoutInflater inflater;
	public HistoryAdapter(Context context,List<SearchHistory> historys){
		this.historys=historys;
		//逆序显示历史搜索词条,相当于显示输入搜索词条的时间沿由晚到早排列
		Collections.reverse(this.historys);
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return historys==null ?0:historys.size();
	}

	@Override
	public Object getItem(int position) {
		return historys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A null list yields id 0; otherwise the id is the position.
		return historys==null ?0:position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;		
		SearchHistory history= historys.get(position);
		// A recycled view is reused only when it is a LinearLayout; any other view is replaced by
		// a fresh inflation before its tag would be cast to ViewHolder.
		if (convertView==null || !(convertView instanceof LinearLayout)) {
			convertView = inflater.inflate(R.layout.item_history, null);
			viewHolder = new ViewHolder();
			viewHolder.tvHistory = (TextView) convertView.findViewById(R.id.tvHistory);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();		
		}
		viewHolder.tvHistory.setText(history.getHistory());
        return convertView;
	}
	static class ViewHolder{
		TextView tvHistory;
	}

}
