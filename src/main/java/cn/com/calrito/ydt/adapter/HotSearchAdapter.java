/*
 * Binds a list of hot search entries to single-text rows. A null list gives zero rows. getView
 * inflates a row only when none is recycled and keeps the text view in a HolderView tag. Every
 * call then sets the text from the entry at that position.
 */
package cn.com.calrito.ydt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.bean.HotSearch;

import java.util.List;

public class HotSearchAdapter extends BaseAdapter{

	private List<HotSearch> listSearchs;
	private LayoutInflater inflater;
	public HotSearchAdapter(Context context,List<HotSearch> listSearchs){
		this.listSearchs = listSearchs;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return listSearchs==null ?0:listSearchs.size();
	}

	@Override
	public Object getItem(int position) {
		return listSearchs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 for a null list, otherwise the position itself.
		return listSearchs==null ?0:position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView==null) {
			holderView = new HolderView();
			convertView = inflater.inflate(R.layout.item_hot_search, null);
			holderView.item_hot_searchl = (TextView) convertView
					.findViewById(R.id.tvHotSearch);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		// The text is set on every call, new or recycled, so a reused row never keeps the previous
		// entry's label.
		String search =  listSearchs.get(position).getHotSearch();
		holderView.item_hot_searchl.setText(search);
        return convertView;
	}
	/**
	 * Public and static, so it holds no reference to the adapter; its field is read directly
	 * within this package.
	 */
	public static class HolderView {
		TextView item_hot_searchl;
	}

}
