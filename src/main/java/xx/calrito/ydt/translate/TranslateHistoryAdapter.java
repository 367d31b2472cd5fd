/*
 * Fills a list view with translation history rows, each showing the source text, the translated
 * text and a collection icon. A null list is swapped for an empty one, and at most five rows are
 * shown. Each icon is tagged with its row position and shares one click listener from the caller,
 * so that listener can find which entry was tapped by reading the tag.
 */
package xx.calrito.ydt.translate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

import java.util.ArrayList;

import xx.calrito.ydt.entity.TranslateBean;
import xx.calrito.ydt.util.ViewHolder;

public class TranslateHistoryAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private android.view.View.OnClickListener clickListener;
	private ArrayList<TranslateBean> translateData;

	public TranslateHistoryAdapter(Context context, ArrayList<TranslateBean> translateData, android.view.View.OnClickListener clickListener) {
		this.inflater=LayoutInflater.from(context);
		setTranslateHistory(translateData);
		this.clickListener = clickListener;
	}

	/**
	 * Replacing null with an empty list keeps getCount and getView from dereferencing null. A
	 * non-null list is kept by reference, so the caller's later edits to it appear after
	 * notifyDataSetChanged.
	 */
	private void setTranslateHistory(ArrayList<TranslateBean> translateData) {
		if(translateData==null){
			this.translateData =new ArrayList<TranslateBean>();
		}else{
			this.translateData =translateData;
		}
	}
	
	public void updateTranslateHistory(ArrayList<TranslateBean> translateData){
		setTranslateHistory(translateData);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Caps the rows at five. With seven entries only indices 0 to 4 are shown, and with three
		// entries all three are shown.
		return Math.min(5,translateData.size());
	}

	@Override
	public Object getItem(int position) {
		return translateData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.new_translate_history_item, parent,false);
		}
		TextView fromTv = ViewHolder.get(convertView,R.id.from_tv);
		TextView toTv = ViewHolder.get(convertView, R.id.to_tv);
		ImageView collectionImv=ViewHolder.get(convertView, R.id.collection_imv);
		
		TranslateBean tran = translateData.get(position);
		fromTv.setText(tran.from);
		toTv.setText(tran.to);
		// The position is stored as an Integer for the click listener to read back. A recycled
		// view is re-tagged on every bind, so a stale position never lingers.
		collectionImv.setTag(Integer.valueOf(position));
		// A collected entry shows the yellow icon, and any other entry shows the blue empty icon.
		collectionImv.setImageResource(tran.collection ? R.drawable.new_yellow_collection : R.drawable.new_blue_none_collection);
		collectionImv.setOnClickListener(clickListener);
		return convertView;
	}

}
