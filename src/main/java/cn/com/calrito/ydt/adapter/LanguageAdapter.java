/*
 * Shows a list of Locale choices, one item_language row each, with the row's label picked from the
 * locale. A row is reused only when the recycled view is a LinearLayout, and its TextView is kept
 * in a ViewHolder on the row's tag.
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

import java.util.List;
import java.util.Locale;

public class LanguageAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<Locale> locales;
	
	public LanguageAdapter(Context context, List<Locale> locales) {
		this.locales = locales;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return locales == null ? 0 : locales.size();
	}

	@Override
	public Object getItem(int position) {
		return locales.get(position);
	}

	@Override
	public long getItemId(int position) {
		return locales == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		Locale locale = locales.get(position);
		ViewHolder holder;
		// A convertView of any other class is ignored and a fresh row is inflated instead.
		if (convertView != null && convertView instanceof LinearLayout) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		else {
			view  = inflater.inflate(R.layout.item_language, null);
			holder = new ViewHolder();
			holder.tvLanguage  = (TextView) view.findViewById(R.id.tvLanguage);
			view.setTag(holder);
		}
		// Locale.equals compares language, country and variant, so Locale.US or
		// Locale.SIMPLIFIED_CHINESE match neither branch and the label is left unchanged.
		if (locale.equals(Locale.ENGLISH)) {
			holder.tvLanguage.setText("English");
		} else if (locale.equals(Locale.CHINESE)) {
			holder.tvLanguage.setText(R.string.simple_chinese);
		}
		return view;
	}
	
	static class ViewHolder {
		TextView tvLanguage;
	}

}
