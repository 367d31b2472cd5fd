/*
 * Turns each NearByUser into a translator row. The row shows the name, busy or idle state, a sex
 * icon, language, an experience band, type, a price chosen by service code, the photo, a
 * verification mark and labels. The list is held by reference, and updateTranslator swaps it and
 * redraws. Binding also writes back into the user objects, filling blank prices with "0". When a
 * user is logged in, binding records each shown user through AppContext.setUsers.
 */
package xx.calrito.ydt.translator;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.NearByUser;

import com.example.voicetranslate.utils.OtherStringUtil;

import java.util.ArrayList;
import java.util.List;

import view.OneLineLabel;

import xx.calrito.ydt.util.CommonUtil;
import xx.calrito.ydt.util.ViewHolder;

public class TranslaterAdapter extends BaseAdapter {
	private List<NearByUser> users;
	private LayoutInflater inflater;
	private Context context;
	private AppContext app;
	/**
	 * Screen width minus 180dp as converted by CommonUtil.dp2px. For example, if a 1080px screen
	 * gives 540px for 180dp, names are capped at 540px.
	 */
	private int maxWidth;

	public TranslaterAdapter(Context context, List<NearByUser> users) {
		setTranslator(users);
		inflater = LayoutInflater.from(context);
		this.context = context;
		app = AppContext.getInstance();
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		maxWidth = screenWidth - CommonUtil.dp2px(context, 180);
	}

	public void updateTranslator(List<NearByUser> users) {
		setTranslator(users);
		notifyDataSetChanged();
	}

	private void setTranslator(List<NearByUser> users) {
		// A null list is replaced by an empty one, so getCount and getView never see null.
		if (users == null) {
			this.users = new ArrayList<NearByUser>();
			for (NearByUser u : this.users) {
				Uri uri = Uri.parse(u.photo);
				AppContext.setUsers(u.uid, u.nickname, uri.toString());
			}
		} else {
			this.users = users;
		}
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_translator_item,parent, false);
		}
		ImageView photoImv = ViewHolder.get(convertView,R.id.translator_photo);
		TextView nameTv = ViewHolder.get(convertView,R.id.translator_name_tv);
		ImageView sexImv = ViewHolder.get(convertView,R.id.translator_sex_imv);
		TextView stateTv = ViewHolder.get(convertView,R.id.translator_state_tv);
		TextView languageTv = ViewHolder.get(convertView,R.id.translator_language_tv);
		TextView experienceTv = ViewHolder.get(convertView,R.id.translator_experience_tv);
		TextView typeTv = ViewHolder.get(convertView,R.id.translator_type_tv);
		TextView priceTv = ViewHolder.get(convertView,R.id.translator_price_tv);
		TextView authenticationTv = ViewHolder.get(convertView,R.id.translator_authentication);
		nameTv.setMaxWidth(maxWidth);
		OneLineLabel allLabel = ViewHolder.get(convertView,R.id.translator_all_label);
		NearByUser user = users.get(position);
		String nickname = OtherStringUtil.getNickName(user);
		// Falls back to a name built from username when the nickname is empty.
		if (!TextUtils.isEmpty(OtherStringUtil.getNickName(user))) {
			nameTv.setText(nickname);
		} else {
			nameTv.setText(OtherStringUtil.getName(user.username));
		}
		
		// Only status "1" shows busy. Any other value, including null, shows idle.
		if("1".equals(user.status)){
			stateTv.setText(R.string.busy);
			stateTv.setTextColor(context.getResources().getColor(R.color.stutas_busy));
		}else{
			stateTv.setText(R.string.idle);
			stateTv.setTextColor(context.getResources().getColor(R.color.stutas_free));
		}
		
		// "0" shows the female icon and "1" the male icon. Any other value hides the icon.
		if ("0".equals(user.sex)) {
			sexImv.setImageResource(R.drawable.new_translator_sex_female);
			sexImv.setVisibility(View.VISIBLE);
		} else if ("1".equals(user.sex)) {
			sexImv.setImageResource(R.drawable.new_translator_sex_male);
			sexImv.setVisibility(View.VISIBLE);
		}else{
			sexImv.setVisibility(View.GONE);
		}
		
		// A literal "null" string is treated like an empty value and shown as "--", and the same
		// check applies to workingLife and type below.
		if (!TextUtils.isEmpty(user.language) && !user.language.equals("null")) {
			languageTv.setText(context.getString(R.string.language)+":"+user.language);
		}else{
			languageTv.setText(context.getString(R.string.language)+":--");
		}
		if (!TextUtils.isEmpty(user.workingLife) && !user.workingLife.equals("null")) {
			// Years are grouped into bands: up to 2, 3 to 4, 5 to 7, and 8 or more. For example, 5
			// falls in the age_limit5 band. Text that is not a whole number is shown as "--".
			try {
				int year = Integer.parseInt(user.workingLife);
				if (year <= 2) {
					experienceTv.setText(context.getString(R.string.years)+":"+context.getString(R.string.age_limit3));
				} else if (2 < year && year <= 4) {
					experienceTv.setText(context.getString(R.string.years)+":"+context.getString(R.string.age_limit4));
				} else if (4 < year && year <= 7) {
					experienceTv.setText(context.getString(R.string.years)+":"+context.getString(R.string.age_limit5));
				} else {
					experienceTv.setText(context.getString(R.string.years)+":"+context.getString(R.string.age_limit6));
				}
			} catch (NumberFormatException e) {
				experienceTv.setText(context.getString(R.string.year)+":--");
			}
		}else{
			experienceTv.setText(context.getString(R.string.year)+":--");
		}
		if (!TextUtils.isEmpty(user.type) && !user.type.equals("null")) {
			typeTv.setText(context.getString(R.string.type)+":"+user.type);
		} else {
			typeTv.setText(context.getString(R.string.type)+":--");
		}
		// Blank prices are written as "0" into the user object itself, so the change stays in the
		// shared list.
		if (TextUtils.isEmpty(user.interpretPrice)) {
			user.interpretPrice = "0";
		}
		if (TextUtils.isEmpty(user.written_translate_price)) {
			user.written_translate_price = "0";
		}
		// Code "2" shows interpretPrice with yuan_hr, and "1" shows written_translate_price with
		// yuan_kword. "1,2" or "2,1" shows both prices with unit1 and unit2, and any other code
		// shows "--".
		if ("2".equals(user.serviceTypeCode)) {
			priceTv.setText(context.getString(R.string.price)+":"+user.interpretPrice+ context.getString(R.string.yuan_hr));
		} else if ("1".equals(user.serviceTypeCode)) {
			priceTv.setText(context.getString(R.string.price)+":"+ user.written_translate_price + context.getString(R.string.yuan_kword));
		} else if ("1,2".equals(user.serviceTypeCode)||"2,1".equals(user.serviceTypeCode)) {
			priceTv.setText(context.getString(R.string.price)+":"+user.interpretPrice+ context.getString(R.string.unit1)+ user.written_translate_price + context.getString(R.string.unit2));
		} else {
			priceTv.setText(context.getString(R.string.price)+":--");
		}
		app.imageLoader.displayImage(user.photo, photoImv,app.cacheOptions);
		// Runs on every bind, so scrolling records each visible translator's uid, nickname and
		// photo while currentUser is set.
		if (AppContext.currentUser != null)
			AppContext.setUsers(user.uid, user.nickname, user.photo);
		// Only state "1" shows the authentication mark. Recycled rows are reset to GONE otherwise.
		if("1".equals(user.getState())){
			authenticationTv.setVisibility(View.VISIBLE);
		}else{
			authenticationTv.setVisibility(View.GONE);
		}
		allLabel.setLabel(user.lableName);
		return convertView;
	}
}
