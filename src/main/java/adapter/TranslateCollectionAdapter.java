/*
 * Lists saved translations in a plain BaseAdapter backed by a caller-supplied list. Each row shows
 * the from and to text and a collection icon whose drawable reflects getCollection. Every row's
 * icon shares the single click listener given to the constructor, which identifies the row by the
 * position stored in the icon's tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

import com.example.voicetranslate.beans.TranslateCollection;

import java.util.ArrayList;

public class TranslateCollectionAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<TranslateCollection> data;
	LayoutInflater mLayoutInflater;
	View.OnClickListener clicklistener;
	View.OnLongClickListener longclicklistener;
	public TranslateCollectionAdapter(Context context,ArrayList<TranslateCollection> listData,
									  View.OnClickListener listener) {
		mContext = context;
		data = listData;
		mLayoutInflater = LayoutInflater.from(context);
		clicklistener = listener;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return data == null?0:data.size();
	}

	@Override
	public TranslateCollection getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.translatecollection_item, null);
			holder.FROM = (TextView)convertView.findViewById(R.id.from);
			holder.TO = (TextView)convertView.findViewById(R.id.to);
			holder.COLLECTION = (ImageView)convertView.findViewById(R.id.collection);
			holder.LL = (LinearLayout)convertView.findViewById(R.id.ll_horizontal_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.FROM.setText(getItem(position).getFrom());

		holder.TO.setText(getItem(position).getTo());
		// A true collection flag picks the selected drawable; false picks the unselected one.
		holder.COLLECTION.setImageResource(getItem(position).getCollection() ? R.drawable.collection_selected : R.drawable.collection_unselected);

		// The click listener reads the row position from the tag
		holder.COLLECTION.setTag(position);
		// One listener serves all rows; a recycled view still carries the position of the row it
		// last showed, so the tag must be refreshed on each bind for a click to map to the right
		// item.
		holder.COLLECTION.setOnClickListener(clicklistener);
		return convertView;
	}
	class ViewHolder{
		TextView FROM;
		TextView TO;
		ImageView COLLECTION;
		LinearLayout LL;
	}
	
}
