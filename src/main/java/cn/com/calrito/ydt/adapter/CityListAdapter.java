package cn.com.calrito.ydt.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.bean.City;

/**
 * 城市列表 (按首字母分组, 供侧边字母栏跳转)
 */
public class CityListAdapter extends BaseAdapter implements SectionIndexer {

	private List<City> list;
	private Context context;

	public CityListAdapter(Context context, List<City> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.new_choice_city_item, parent, false);
		}
		TextView shortcut = (TextView) view.findViewById(R.id.shortcut);
		TextView cityname = (TextView) view.findViewById(R.id.cityname);
		City city = list.get(position);
		// 每组的第一行显示首字母
		if (position == 0 || !city.getFirstChar().equals(list.get(position - 1).getFirstChar())) {
			shortcut.setVisibility(View.VISIBLE);
			shortcut.setText(city.getFirstChar());
		} else {
			shortcut.setVisibility(View.GONE);
		}
		cityname.setText(city.getCity());
		return view;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String l = list.get(i).getFirstChar();
			if (l != null && l.length() > 0 && l.toUpperCase().charAt(0) == section) {
				// 列表有一个热门城市的表头
				return i + 1;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
}
