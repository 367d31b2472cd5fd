/*
 * Shows each HotSearch keyword as text in one grid cell, reusing recycled cell views. It keeps the
 * caller's list by reference, so SearchActivity's keyword cache is read directly.
 */
package xx.calrito.ydt.translator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.bean.HotSearch;

import java.util.List;

import xx.calrito.ydt.util.ViewHolder;

public class SearchShortcutAdapter extends BaseAdapter {

	private List<HotSearch> listSearchs;
	private LayoutInflater inflater;
	
	public SearchShortcutAdapter(Context context, List<HotSearch> list_search) {
		this.listSearchs = list_search;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells, so the grid shows nothing rather than failing.
		return null == listSearchs ? 0 : listSearchs.size();
	}

	@Override
	public Object getItem(int position) {
		return listSearchs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return null == listSearchs ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_search_shortcut_item,
					parent, false);
		}
		TextView wordsTv = ViewHolder.get(convertView, R.id.tvHotSearch);
		// The cell shows only the keyword text. Taps are handled by SearchActivity using the same
		// position.
		wordsTv.setText(listSearchs.get(position).getHotSearch());
		return convertView;
	}
}
