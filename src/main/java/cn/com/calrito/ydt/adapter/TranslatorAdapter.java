/*
 * Binds a list of NearByUser beans to recycled list rows, one row per bean. The constructor keeps
 * the caller's list and builds a table that turns working-life years into label strings. getView
 * reuses each row's child views through a ListItemView holder stored as the view tag. It then
 * fills in the name, badge, status, gender, language, experience, service type and price, starts a
 * photo load and records the user in AppContext. Rendering also writes default values back into
 * the bean, so the shared list changes as rows are drawn.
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

import com.example.voicetranslate.utils.StringUtil;
import com.example.voicetranslate.utils.ViewFinder;
import com.litesuits.android.log.Log;

import java.util.HashMap;
import java.util.List;

public class TranslatorAdapter extends BaseAdapter {
	private Context context;
	/**
	 * 列表容器
	 */
	private LayoutInflater listContainer;
	/**
	 * 列表项资源Id
	 */
	private int itemViewResource;

	/**
	 * Taken from UserInfoUtils.getLauguageMap() once per adapter instance.
	 */
	HashMap<String, String> lauguageMap;
	/**
	 * Keys are the year counts "0" to "9" as strings, and values are label strings read once from
	 * resources: "0"-"2" give tabs2, "3"-"4" tabs3, "5"-"7" tabs4 and "8"-"9" tabs5.
	 */
	HashMap<String, String> ageLimitMap;
	/**
	 * 列表数据
	 */
	private List<NearByUser> listItems;

	/**
	 * The list is kept by reference, not copied, so the caller's later changes and the defaults
	 * getView writes into its beans are shared both ways.
	 */
	public TranslatorAdapter(Context context, List<NearByUser> data,
			int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		itemViewResource = resource;
		listItems = data;
		this.lauguageMap = new UserInfoUtils(context).getLauguageMap();
		this.ageLimitMap = new HashMap<String, String>();
		this.ageLimitMap.put("0", context.getString(R.string.tabs2));
		this.ageLimitMap.put("1", context.getString(R.string.tabs2));
		this.ageLimitMap.put("2", context.getString(R.string.tabs2));
		this.ageLimitMap.put("3", context.getString(R.string.tabs3));
		this.ageLimitMap.put("4", context.getString(R.string.tabs3));
		this.ageLimitMap.put("5", context.getString(R.string.tabs4));
		this.ageLimitMap.put("6", context.getString(R.string.tabs4));
		this.ageLimitMap.put("7", context.getString(R.string.tabs4));
		this.ageLimitMap.put("8", context.getString(R.string.tabs5));
		this.ageLimitMap.put("9", context.getString(R.string.tabs5));
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so no rows are shown.
		return listItems == null ? 0 : listItems.size();
	}

	@Override
	public Object getItem(int position) {

		return listItems == null ? null : listItems.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is just the position, so ids do not stay the same when items are inserted or
		// removed.
		return listItems == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ListItemView listItemView;
		// A null convertView means no row is free for reuse, so one is inflated and each child
		// view is cached in a holder; recycled rows skip every findViewById.
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.ivPhoto = (ImageView) convertView
					.findViewById(R.id.ivPhoto);
			listItemView.tvStatus = (TextView) convertView
					.findViewById(R.id.tvStatus);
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
			listItemView.label1 = (TextView) ViewFinder.findViewById(
					convertView, R.id.label1);
			listItemView.label2 = (TextView) ViewFinder.findViewById(
					convertView, R.id.label2);
			listItemView.label3 = (TextView) ViewFinder.findViewById(
					convertView, R.id.label3);
			convertView.setTag(listItemView);

		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// Unlike getItem there is no null check here; the framework only asks for positions below
		// getCount, which is 0 for a null list.
		final NearByUser nearByUser = listItems.get(position);

		// The username passed through StringUtil.getName is only a fallback, and any non-empty
		// nickname overwrites it.
		listItemView.tvUsername.setText(StringUtil.getName(nearByUser
				.getUsername()));
		if (nearByUser.getNickname() != null
				&& nearByUser.getNickname().length() > 0)
			listItemView.tvUsername.setText(nearByUser.getNickname());

		// Only state "1" shows the badge; any other value, null included, uses GONE so a recycled
		// row drops a badge it showed before.
		if ("1".equals(nearByUser.getState())) {
			listItemView.ivAutho.setVisibility(View.VISIBLE);
		} else {
			listItemView.ivAutho.setVisibility(View.GONE);
		}

		// Status "1" shows busy, while "0", null and any other value fall back to idle with the
		// free color.
		if ("0".equals(nearByUser.getStatus())) {
			listItemView.tvStatus.setText(R.string.idle);
			listItemView.tvStatus.setTextColor(context.getResources()
					.getColor(R.color.stutas_free));
		} else if ("1".equals(nearByUser.getStatus())) {
			listItemView.tvStatus.setText(R.string.busy);
			listItemView.tvStatus.setTextColor(context.getResources()
					.getColor(R.color.stutas_busy));
		} else {
			listItemView.tvStatus.setText(R.string.idle);
			listItemView.tvStatus.setTextColor(context.getResources()
					.getColor(R.color.stutas_free));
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

		int score = 0;
		try {
			score = nearByUser.translator_comment_level;
		} catch (Exception e) {
		}
		// A language that is null, empty or the literal text "null" shows the unknown label.
		String ll = context.getString(R.string.unknown);
		if (nearByUser.getLanguage() != null
				&& !nearByUser.getLanguage().equals("null")
				&& !nearByUser.getLanguage().equals("")) {
			ll = nearByUser.getLanguage();
		}
		listItemView.tvLauguage.setText(ll);
		// ll is reset to unknown here so the language text cannot carry over into the experience
		// field.
		ll = context.getString(R.string.unknown);
		if (nearByUser.getWorkingLife() != null
				&& !nearByUser.getWorkingLife().equals("null")
				&& !nearByUser.getWorkingLife().equals("")) {
			// Non-numeric or negative text keeps the unknown label; a padded value such as "05"
			// is looked up by its number.
			try {
				// For example, "05" parses to 5 and shows tabs4, "12" is above 9 and shows tabs5,
				// and "-1" keeps unknown.
				int years = Integer.parseInt(nearByUser.workingLife.trim());
				if (years > 9) {
					ll = context.getString(R.string.tabs5);
				} else if (years >= 0) {
					ll = ageLimitMap.get(String.valueOf(years));
				}
			} catch (NumberFormatException e) {
			}
		}
		listItemView.tvTranslateAge.setText(ll);
		
		// Missing prices are stored back into the bean as "0", so the row shows "0" with its unit
		// and later readers see "0" instead of null.
		if(nearByUser.written_translate_price == null || nearByUser.written_translate_price.equals("null") || 
				nearByUser.written_translate_price.equals("")){
			nearByUser.written_translate_price = "0";
		}
		if(nearByUser.interpretPrice == null || nearByUser.interpretPrice.equals("null") || 
				nearByUser.interpretPrice.equals("")){
			nearByUser.interpretPrice = "0";
		}
		// Null type and serviceTypeCode become "" so the equals calls below cannot throw.
		if(nearByUser.type == null){
			nearByUser.type = "";
		}
		if(nearByUser.serviceTypeCode == null){
			nearByUser.serviceTypeCode = "";
		}
		
		if(!nearByUser.type.equals("null"))
			listItemView.tvTranslateType.setText(nearByUser.type);
		else
			listItemView.tvTranslateType.setText(context.getString(R.string.unknown));
		
		// Code "2" shows interpretPrice with yuan_hr, "1" shows the written price with yuan_kword,
		// and "1,2" or "2,1" show both prices with unit1 and unit2; any other code, "" included,
		// sets both type and price to unknown.
		if (nearByUser.serviceTypeCode.equals("2")) {
			listItemView.tvPrice.setText(nearByUser.interpretPrice+context.getString(R.string.yuan_hr));
		} else if(nearByUser.serviceTypeCode.equals("1")){
			listItemView.tvPrice.setText(nearByUser.written_translate_price+context.getString(R.string.yuan_kword));
		}else if(nearByUser.serviceTypeCode.equals("1,2") || nearByUser.serviceTypeCode.equals("2,1")){
			listItemView.tvPrice.setText(nearByUser.interpretPrice+context.getString(R.string.unit1)+
					nearByUser.written_translate_price+context.getString(R.string.unit2));
		} else {
			listItemView.tvTranslateType.setText(R.string.unknown);
			listItemView.tvPrice.setText(R.string.unknown);
		}
		
		
		// 图片区域
		listItemView.ivPhoto.setTag(nearByUser.uid);
		new GetImageByIdSync(nearByUser.uid, (AppContext) context
				.getApplicationContext(), listItemView.ivPhoto,
				nearByUser.photo).execute(new String[] { "" });
		
		// The uid, username and photo are recorded only while AppContext.currentUser is set.
		if (AppContext.currentUser != null)
			AppContext.setUsers(nearByUser.uid, nearByUser.username,
					nearByUser.photo);
		if (position == 0)
			Log.v("test", "nearByUser.photo=" + nearByUser.photo);
					
		// Cleans lableName in place by dropping empty and literal "null" entries and rejoining the
		// rest with commas, so "a,null,b" becomes "a,b".
		if(nearByUser.lableName != null){
			if(!nearByUser.lableName.equals("")){
				String la[] = nearByUser.lableName.split(",");

				// 去掉空标签和 "null" 标签后重新拼接
				nearByUser.lableName="";
				for(int i=0;i<la.length;i++){
					if(!la[i].equals("null") && !la[i].equals("")){
						nearByUser.lableName += la[i];
						if(i<la.length-1){
							nearByUser.lableName +=",";
						}
					}
				}

				String labelName[] = nearByUser.lableName.split(",");
			}
		}

		return convertView;

	}

	/**
	 * Stored as the row view's tag; its fields are set once at inflation and reused each time the
	 * row is recycled.
	 */
	static class ListItemView { // 自定义控件集合

		private TextView tvPrice;
		private TextView tvTranslateType;
		private TextView tvLauguage;
		private TextView tvTranslateAge;
		private TextView tvUsername;
		private ImageView ivPhoto;
		private ImageView ivAutho;
		private TextView label1;
		private TextView label2;
		private TextView label3;
		private ImageView ivGender;
		private TextView tvStatus;
	}

}
