/*
 * A generic list adapter base that keeps the backing list and hands every row request to the
 * subclass's getMyView, so subclasses only build views; row ids are just positions.
 */
package adapter;

import java.util.ArrayList;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 通用列表适配器：持有数据列表，子类只需实现 getMyView
 */
public abstract class CommenBaseAdapter<T> extends BaseAdapter {

	protected ArrayList<T> data;

	public CommenBaseAdapter(ArrayList<T> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so a ListView shows no rows instead of failing before data
		// has been set.
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getMyView(position, convertView, parent);
	}

	public abstract View getMyView(int position, View convertView, ViewGroup parent);
}
