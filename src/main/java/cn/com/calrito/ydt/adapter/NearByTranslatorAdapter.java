/*
 * Renders NearByUser records as translator rows in a layout chosen by the caller, filling name,
 * sign time, status, sex icon, languages, working-life range, service type and price, and starting
 * an avatar load for each row. The constructor builds ageLimitMap, which getView uses to turn a
 * working-life number into one of four age_limit labels. getView keeps each row's views in a
 * ListItemView holder stored as the tag, and it often treats null or the literal string "null" as
 * missing. Price, type and service code values that it normalizes are written back into the list's
 * NearByUser objects.
 */
package cn.com.calrito.ydt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.NearByUser;
import cn.com.calrito.ydt.net.sync.GetImageByIdSync;
import cn.com.calrito.ydt.util.UserInfoUtils;

import com.example.voicetranslate.utils.OtherStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class NearByTranslatorAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<NearByUser> listItems;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private int itemViewResource;
	private Context context;
	HashMap<String, String> lauguageMap;
	HashMap<String, String> ageLimitMap;

	public NearByTranslatorAdapter(Context context, List<NearByUser> data,
			int resource) {

		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;

		UserInfoUtils utils = new UserInfoUtils(context);
		lauguageMap = utils.getLauguageMap();
		// Maps each single-digit working-life string to a label: 0 to 2 give age_limit3, 3 and 4
		// give age_limit4, 5 to 7 give age_limit5, 8 and 9 give age_limit6.
		ageLimitMap = new HashMap<String, String>();
		ageLimitMap.put("0", context.getString(R.string.age_limit3));
		ageLimitMap.put("1", context.getString(R.string.age_limit3));
		ageLimitMap.put("2", context.getString(R.string.age_limit3));
		ageLimitMap.put("3", context.getString(R.string.age_limit4));
		ageLimitMap.put("4", context.getString(R.string.age_limit4));
		ageLimitMap.put("5", context.getString(R.string.age_limit5));
		ageLimitMap.put("6", context.getString(R.string.age_limit5));
		ageLimitMap.put("7", context.getString(R.string.age_limit5));
		ageLimitMap.put("8", context.getString(R.string.age_limit6));
		ageLimitMap.put("9", context.getString(R.string.age_limit6));
	}

	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listItems == null ? null : listItems.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return listItems == null ? 0 : arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();

			listItemView.ivPhoto = (ImageView) convertView
					.findViewById(R.id.ivPhoto);
			listItemView.tvStatus = (TextView) convertView
					.findViewById(R.id.tvStatus);

			listItemView.tvDistance = (TextView) convertView
					.findViewById(R.id.tvDistance);
			listItemView.tvSignTime = (TextView) convertView
					.findViewById(R.id.tvSignTime);

			listItemView.ivGender = (ImageView) convertView
					.findViewById(R.id.ivGender);
			listItemView.ivAutho = (ImageView) convertView
					.findViewById(R.id.ivAutho);
			listItemView.tvUsername = (TextView) convertView
					.findViewById(R.id.tvUsername);

			listItemView.tvLauguage = (TextView) convertView
					.findViewById(R.id.tvLauguage);
			listItemView.tvTranslateType = (TextView) convertView
					.findViewById(R.id.tvTranslateType);
			listItemView.tvTranslateAge = (TextView) convertView
					.findViewById(R.id.tvTranslateAge);
			listItemView.tvPrice = (TextView) convertView
					.findViewById(R.id.tvPrice);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		NearByUser nearByUser = listItems.get(position);

		String username = OtherStringUtil.getName(nearByUser.getUsername());
		listItemView.tvUsername.setText(username);
		String tmp = "";
		if (nearByUser.getDistance() > 0) {
			tmp = nearByUser.getDistance() + "km";
			listItemView.tvDistance.setText(tmp);
		} else {
			listItemView.tvDistance.setText("0km");
		}

		// Whatever distance text was set, the view is always made invisible, which keeps its space
		// in the row.
		listItemView.tvDistance.setVisibility(View.INVISIBLE);

		// A literal "null" string is treated the same as a null sign time and hides the view;
		// INVISIBLE keeps its space.
		if(nearByUser.getSign_time()!=null && !nearByUser.getSign_time().equals("null")){
			listItemView.tvSignTime.setText(""+nearByUser.getSign_time());
			listItemView.tvSignTime.setVisibility(View.VISIBLE);
		}else{
			listItemView.tvSignTime.setVisibility(View.INVISIBLE); 
		}
		
		// GONE, unlike INVISIBLE, lets the row collapse the ivAutho badge's space when state is
		// not "1".
		if ("1".equals(nearByUser.getState())) {
			listItemView.ivAutho.setVisibility(View.VISIBLE);
		} else {
			listItemView.ivAutho.setVisibility(View.GONE);
		}

		// Only status "1" shows busy; "0" and any other value, including null, show idle in the
		// free color.
		if ("0".equals(nearByUser.getStatus())) {
			listItemView.tvStatus.setText(R.string.idle);
			listItemView.tvStatus.setTextColor(context.getResources().getColor(
					R.color.stutas_free));
		} else if ("1".equals(nearByUser.getStatus())) {
			listItemView.tvStatus.setText(R.string.busy);
			listItemView.tvStatus.setTextColor(context.getResources().getColor(
					R.color.stutas_busy));
		} else {
			listItemView.tvStatus.setText(R.string.idle);
			listItemView.tvStatus.setTextColor(context.getResources().getColor(
					R.color.stutas_free));
		}

		// A known sex makes the view visible again, so a recycled row does not stay hidden
		// after it once showed an unknown sex.
		if ("0".equals(nearByUser.sex)) {
			listItemView.ivGender.setImageResource(R.drawable.icon_female);
			listItemView.ivGender.setVisibility(View.VISIBLE);
		} else if ("1".equals(nearByUser.sex)) {
			listItemView.ivGender.setImageResource(R.drawable.icon_male);
			listItemView.ivGender.setVisibility(View.VISIBLE);
		} else {
			listItemView.ivGender.setVisibility(View.INVISIBLE);
		}

		String ll = context.getString(R.string.unknown);
		// Null, the literal "null" and an empty string all leave the language as unknown.
		if (nearByUser.getTranslatable_lan() != null
				&& !nearByUser.getTranslatable_lan().equals("null")
				&& !nearByUser.getTranslatable_lan().equals("")) {
			ll = nearByUser.getTranslatable_lan();
		}

		listItemView.tvLauguage.setText(ll);

		ll = context.getString(R.string.unknown);
		if (nearByUser.getWorkingLife() != null
				&& !nearByUser.getWorkingLife().equals("null")
				&& !nearByUser.getWorkingLife().equals("")) {
			// Above 9 it shows age_limit6. For 0 to 9 the parsed value is looked up in the map.
			// Non-numeric or negative values stay unknown.
			try {
				int years = Integer.parseInt(nearByUser.workingLife);
				// E.g. "12" gives age_limit6 and "4" gives age_limit4.
				if (years > 9) {
					ll = context.getString(R.string.age_limit6);
				} else if (ageLimitMap.containsKey(String.valueOf(years))) {
					ll = ageLimitMap.get(String.valueOf(years));
				}
			} catch (NumberFormatException e) {
				ll = context.getString(R.string.unknown);
			}

		}
		listItemView.tvTranslateAge.setText(ll);

		// Missing prices are replaced by "0" on the NearByUser itself, so the list item keeps "0"
		// after this row is drawn.
		if (nearByUser.written_translate_price == null
				|| nearByUser.written_translate_price.equals("null")
				|| nearByUser.written_translate_price.equals("")) {
			nearByUser.written_translate_price = "0";
		}
		if (nearByUser.interpretPrice == null
				|| nearByUser.interpretPrice.equals("null")
				|| nearByUser.interpretPrice.equals("")) {
			nearByUser.interpretPrice = "0";
		}

		// A null type becomes empty text rather than unknown; only the literal "null" shows the
		// unknown label.
		if (nearByUser.type == null) {
			nearByUser.type = "";
		}

		if (!nearByUser.type.equals("null")) {
			listItemView.tvTranslateType.setText(nearByUser.type);
		} else {
			listItemView.tvTranslateType.setText(context
					.getString(R.string.unknown));
		}

		if (nearByUser.serviceTypeCode == null) {
			nearByUser.serviceTypeCode = "";
		}

		// Code "2" shows the interpret price with yuan_hr, code "1" shows the written price with
		// yuan_kword, and both "1,2" and "2,1" show both on two lines; e.g. interpretPrice "200"
		// with a missing written price under "2,1" shows 200 plus yuan_hr, a line break, then 0
		// plus yuan_kword.
		if (nearByUser.serviceTypeCode.equals("2")) {
			listItemView.tvPrice.setText(nearByUser.interpretPrice
					+ context.getString(R.string.yuan_hr));
		} else if (nearByUser.serviceTypeCode.equals("1")) {
			listItemView.tvPrice.setText(nearByUser.written_translate_price
					+ context.getString(R.string.yuan_kword));
		} else if (nearByUser.serviceTypeCode.equals("1,2")
				|| nearByUser.serviceTypeCode.equals("2,1")) {
			listItemView.tvPrice.setText(nearByUser.interpretPrice
					+ context.getString(R.string.yuan_hr) + "\n"
					+ nearByUser.written_translate_price
					+ context.getString(R.string.yuan_kword));
		} else {
			// Any other code, including empty, also overwrites the type text set above with
			// unknown.
			listItemView.tvTranslateType.setText(context
					.getString(R.string.unknown));
			listItemView.tvPrice.setText(context
					.getString(R.string.unknown));
		}

		// The placeholder is set first so a recycled row does not keep showing the previous user's
		// photo.
		listItemView.ivPhoto.setImageResource(R.drawable.user_head_loading);

		// Replaces any uid left on the recycled view with this row's uid, stored under the
		// R.id.action_settings key.
		listItemView.ivPhoto.setTag(R.id.action_settings, nearByUser.uid);
		// A new GetImageByIdSync is created and started on every getView call; the application
		// object must be an AppContext, or the cast throws ClassCastException.
		new GetImageByIdSync(nearByUser.uid, (AppContext)context.getApplicationContext(), listItemView.ivPhoto,
		nearByUser.photo).execute("");

		return convertView;
	}

	/**
	 * Holds one row's views so that getView can skip findViewById on recycled rows.
	 */
	static class ListItemView {
		private ImageView ivPhoto;
		private ImageView ivGender;
		private ImageView ivAutho;
		private TextView tvUsername;
		private TextView tvStatus;
		private TextView tvDistance;
		private TextView tvSignTime;
		private TextView tvTranslateType;
		private TextView tvTranslateAge;
		private TextView tvPrice;
		private TextView tvLauguage;
	}
}
