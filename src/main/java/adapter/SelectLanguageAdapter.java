/*
 * Fills a language picker that mixes group header rows with language rows, inflating a separate
 * layout for each kind and marking the row whose name equals the current language. Header rows
 * can't be clicked and are never marked as selected.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

import com.example.voicetranslate.beans.SelectLanguage;

import java.util.ArrayList;

/**
 * 选择语言的列表: 分组标题行 (isParent) 与语言行, 当前语言标为选中
 */
public class SelectLanguageAdapter extends BaseAdapter {

	private ArrayList<SelectLanguage> mData;
	private LayoutInflater mInflater;
	/** 当前选中的语言名 */
	private String mSelected;

	public SelectLanguageAdapter(Context context, ArrayList<SelectLanguage> data, String selected) {
		mData = data;
		mSelected = selected;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public SelectLanguage getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let the ListView recycle header rows and language rows separately, so the
		// convertView reused in getView always has the layout that matches the row's kind.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).isParent ? 1 : 0;
	}

	/** 标题行不能点 */
	@Override
	public boolean isEnabled(int position) {
		return !getItem(position).isParent;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the ListView ask isEnabled for each row, which is what keeps
		// header rows from being clicked.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectLanguage item = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(item.isParent ? R.layout.language_item_parent
					: R.layout.language_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv);
		tv.setText(item.name);
		// Only language rows are compared by name; e.g. with mSelected "English", only a
		// non-header row named "English" gets the selected state.
		tv.setSelected(!item.isParent && item.name.equals(mSelected));
		return convertView;
	}
}
