/*
 * Shows saved translations as a list in which each row has source text, target text, a star and a
 * hidden action bar. clickItem keeps at most one row expanded and redraws the list. getView binds
 * the text, the star image and the bar's visibility from each item, and sends every click to one
 * shared listener, which tells rows and buttons apart by the view and its tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

import com.example.voicetranslate.beans.WebTranslateCollection;

import java.util.ArrayList;

/**
 * 服务器上收藏的翻译: 每行原文与译文, 点原文展开(朗读, 复制, 放大, 分享), 点星取消收藏。
 * 点击都交给调用者的 listener: 原文与星的 tag 是行号, 展开区按钮的 tag 是该条收藏
 */
public class WebTranslateCollectionAdapter extends BaseAdapter {

	private ArrayList<WebTranslateCollection> mData;
	private LayoutInflater mInflater;
	private View.OnClickListener mListener;

	public WebTranslateCollectionAdapter(Context context, ArrayList<WebTranslateCollection> data,
			View.OnClickListener listener) {
		mData = data;
		mListener = listener;
		mInflater = LayoutInflater.from(context);
	}

	/** 展开第 position 行(再点一次收起), 其余行收起 */
	public void clickItem(int position) {
		// Toggles only the clicked row: if row 2 is open, clicking 2 closes every row, and
		// clicking 3 closes 2 and opens 3. A position outside the list just closes all rows.
		for (int i = 0; i < mData.size(); i++) {
			WebTranslateCollection w = mData.get(i);
			w.selected = i == position && !w.selected;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public WebTranslateCollection getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.webtranslatecollection_item, null);
			h = new ViewHolder();
			h.text = (LinearLayout) convertView.findViewById(R.id.ll_text);
			h.from = (TextView) convertView.findViewById(R.id.from);
			h.to = (TextView) convertView.findViewById(R.id.to);
			h.collection = (ImageView) convertView.findViewById(R.id.collection);
			h.result = (LinearLayout) convertView.findViewById(R.id.ll_result);
			h.voice = (RelativeLayout) convertView.findViewById(R.id.rl_result_voice);
			h.copy = (RelativeLayout) convertView.findViewById(R.id.rl_result_copy);
			h.zoom = (RelativeLayout) convertView.findViewById(R.id.rl_result_zoom);
			h.share = (RelativeLayout) convertView.findViewById(R.id.rl_result_share);
			// The holder is stored on the row view so that recycled rows skip the findViewById
			// lookups.
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		WebTranslateCollection item = getItem(position);
		h.from.setText(item.getFrom());
		h.to.setText(item.getTo());
		h.collection.setImageResource(item.collection ? R.drawable.collection_selected
				: R.drawable.collection_unselected);
		h.result.setVisibility(item.selected ? View.VISIBLE : View.GONE);
		// Tags and listeners are set on every call, not only when the row is inflated, because a
		// recycled row still carries the previous row's position and item. The text area and the
		// star get an Integer position, while the action buttons get the item itself.
		h.text.setTag(position);
		h.collection.setTag(position);
		h.voice.setTag(item);
		h.copy.setTag(item);
		h.zoom.setTag(item);
		h.share.setTag(item);
		h.text.setOnClickListener(mListener);
		h.collection.setOnClickListener(mListener);
		h.voice.setOnClickListener(mListener);
		h.copy.setOnClickListener(mListener);
		h.zoom.setOnClickListener(mListener);
		h.share.setOnClickListener(mListener);
		return convertView;
	}

	static class ViewHolder {
		LinearLayout text, result;
		TextView from, to;
		ImageView collection;
		RelativeLayout voice, copy, zoom, share;
	}
}
