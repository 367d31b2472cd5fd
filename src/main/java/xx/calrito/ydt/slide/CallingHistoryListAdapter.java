/*
 * Supplies rows for a list of past translator calls: getCount and getItem read the list given at
 * construction, and getView inflates or reuses a row and fills its photo, name, language pair,
 * time and duration from the call at that position.
 */
package xx.calrito.ydt.slide;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.TranslatorCall;

import java.util.List;

import xx.calrito.ydt.activity.MainActivity;
import xx.calrito.ydt.util.ViewHolder;

public class CallingHistoryListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Stored by reference rather than copied, so later changes the caller makes to this list are
	 * what getCount and getView read next.
	 */
	private List<TranslatorCall> callList; 

	public CallingHistoryListAdapter(Context context,
			List<TranslatorCall> callList) {
		this.context = context;
		this.callList = callList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return callList.size();
	}

	@Override
	public Object getItem(int position) {
		return callList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id does not stay with a call if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; each of its five views is overwritten below, so
		// nothing from its previous position stays on screen.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.new_item_calling_history, parent, false);
		}
		ImageView photo = ViewHolder.get(convertView, R.id.translator_photo);
		TextView name = ViewHolder.get(convertView, R.id.translator_name);
		TextView language = ViewHolder.get(convertView, R.id.language);
		TextView time = ViewHolder.get(convertView, R.id.calling_time);
		TextView duration = ViewHolder.get(convertView, R.id.calling_duration);
		TranslatorCall call = callList.get(position);
		// The photo string is parsed as a URI for the image view and is also passed to the shared
		// image loader with the app's cache options.
		photo.setImageURI(Uri.parse(call.photo));
		AppContext.appContext.imageLoader.displayImage(Uri.parse(call.photo).toString(), photo,
				AppContext.appContext.cacheOptions);
		MainActivity.LOGD("photo url = " + Uri.parse(call.photo));
		name.setText(call.name);
		language.setText(call.languagePair);
		time.setText(call.time);
		duration.setText(call.duartion);	
		return convertView;
	}
}
