/*
 * Adapts a list of saved translations to rows that show the original and the translated text. At
 * most one row, the one whose position equals the public showPosition field, shows its action bar.
 * A single click listener from the caller serves the collect icon and the four action views of
 * every row. Tags let the listener find the row: the icon carries its position and the actions
 * carry the item.
 */
package xx.calrito.ydt.slide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

import com.example.voicetranslate.beans.WebTranslateCollection;

import java.util.ArrayList;
import java.util.List;

import xx.calrito.ydt.util.ViewHolder;

public class TranslateCollectAdapter extends BaseAdapter {

	private List<WebTranslateCollection> translateData;
	private LayoutInflater inflater;
	/**
	 * -1 matches no row because positions start at 0, so with this value every action bar is
	 * hidden.
	 */
	public int showPosition = -1;
	private View.OnClickListener clickListener;
	public TranslateCollectAdapter(Context context,
			List<WebTranslateCollection> translateData, View.OnClickListener clickListener) {
		setTranslate(translateData);
		inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
	}

	/**
	 * Replaces the data through setTranslate, then redraws the list.
	 */
	public void updateTranslate(List<WebTranslateCollection> translateData) {
		setTranslate(translateData);
		notifyDataSetChanged();
	}

	/**
	 * A null list becomes an empty one so getCount returns 0. A non-null list is kept by
	 * reference, not copied.
	 */
	private void setTranslate(List<WebTranslateCollection> translateData) {
		if (translateData == null) {
			this.translateData = new ArrayList<WebTranslateCollection>();
		} else {
			this.translateData = translateData;
		}
	}

	@Override
	public int getCount() {
		return translateData.size();
	}

	@Override
	public Object getItem(int position) {
		return translateData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is given; all the views below are then rebound for
		// this position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_tranlsate_collect_item,
					parent, false);
		}
		TextView fromTv = ViewHolder.get(convertView, R.id.translate_from);
		TextView toTv = ViewHolder.get(convertView, R.id.translate_to);
		ImageView collectionImv = ViewHolder.get(convertView,
				R.id.translate_collection_imv);
		View operationLayout = ViewHolder.get(convertView,
				R.id.translate_operation_layout);
		
		View voiceLayout = ViewHolder.get(convertView, R.id.translate_result_voice);
		View copyLayout = ViewHolder.get(convertView, R.id.translate_result_copy);
		View zoomLayout = ViewHolder.get(convertView, R.id.translate_result_zoom);
		View shareLayout = ViewHolder.get(convertView, R.id.translate_result_share);
		
		WebTranslateCollection wc = translateData.get(position);
		// The selected row also forces the voice view visible, while other rows only hide the
		// whole operation layout.
		if (showPosition == position) {
			operationLayout.setVisibility(View.VISIBLE);
			voiceLayout.setVisibility(View.VISIBLE);
		} else {
			operationLayout.setVisibility(View.GONE);
		}
		
		// The action views carry the item itself and the icon carries its Integer position, so the
		// shared listener can tell them apart and reach the data.
		voiceLayout.setTag(wc);
		copyLayout.setTag(wc);
		zoomLayout.setTag(wc);
		shareLayout.setTag(wc);
		fromTv.setText(wc.originaltxt);
		toTv.setText(wc.translatetxt);
		
		collectionImv.setTag(position);
		collectionImv.setOnClickListener(clickListener);
		voiceLayout.setOnClickListener(clickListener);
		copyLayout.setOnClickListener(clickListener);
		zoomLayout.setOnClickListener(clickListener);
		shareLayout.setOnClickListener(clickListener);
		
		return convertView;
	}
}
