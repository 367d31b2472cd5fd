/*
 * Feeds a list view with one row per nearby translator, turning each NearByUser's fields into
 * text, icons and labels. The constructor and updateTranslator both go through setTranslator, so
 * the backing list is never null; updateTranslator then calls notifyDataSetChanged to redraw.
 * getView fills a recycled or freshly inflated row and maps code strings such as status, sex and
 * level to resources. It also writes default prices back into the user object and passes the user
 * to AppContext.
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

public class TranslatorAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<NearByUser> users;
	private AppContext app;
	private Context context;
	/**
	 * Cap for the name field's width: screen width in pixels less CommonUtil.dp2px(context, 180).
	 * It is computed once in the constructor, so it does not follow later size changes.
	 */
	private int maxWidth;

	public TranslatorAdapter(Context context, List<NearByUser> users) {
		setTranslator(users);
		inflater = LayoutInflater.from(context);
		this.context = context;
		app = AppContext.getInstance();
		int width = context.getResources().getDisplayMetrics().widthPixels;
		maxWidth = width - CommonUtil.dp2px(context, 180);
	}

	public void updateTranslator(List<NearByUser> users) {
		setTranslator(users);
		notifyDataSetChanged();
	}

	/**
	 * A null list becomes a new empty ArrayList, so getCount, getItem and getView can rely on a
	 * non-null list. A non-null argument is kept by reference, so later changes to the caller's
	 * list show up here.
	 */
	private void setTranslator(List<NearByUser> users) {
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
		// The row position doubles as the id, so ids are not stable across updateTranslator calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only inflate when the list view has no row to recycle. A recycled row still carries the
		// previous user's values, so every field below is set again on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_translator_item, parent, false);
		}
		ImageView photoImv = ViewHolder.get(convertView, R.id.translator_photo);
		TextView nameTv = ViewHolder.get(convertView, R.id.translator_name_tv);
		ImageView sexImv = ViewHolder.get(convertView, R.id.translator_sex_imv);
		TextView stateTv = ViewHolder.get(convertView, R.id.translator_state_tv);
		TextView languageTv = ViewHolder.get(convertView,
				R.id.translator_language_tv);
		TextView experienceTv = ViewHolder.get(convertView,
				R.id.translator_experience_tv);
		TextView typeTv = ViewHolder.get(convertView, R.id.translator_type_tv);
		TextView levelTv = ViewHolder.get(convertView,
				R.id.translator_price_tv);
		TextView authenticationTv = ViewHolder.get(convertView,
				R.id.translator_authentication);
		nameTv.setMaxWidth(maxWidth);
		OneLineLabel allLabel = ViewHolder.get(convertView,
				R.id.translator_all_label);

		NearByUser user = users.get(position);
		String nickname = OtherStringUtil.getNickName(user);
		String username = OtherStringUtil.getName(user.username);
		// Nickname wins over username. Empty text or the literal string "null" counts as missing
		// for either, and if both are missing the name is cleared.
		if (nickname != null && !nickname.isEmpty()
				&& !nickname.equalsIgnoreCase("null")) {
			nameTv.setText(nickname);
		} else {
			if (username != null && !username.isEmpty()
					&& !username.equalsIgnoreCase("null")) {
				nameTv.setText(username);
			} else {
				nameTv.setText("");
			}
		}
		// Only status "1" counts as busy; any other value, including null, shows idle.
		if ("1".equals(user.status)) {
			stateTv.setText(R.string.busy);
			stateTv.setTextColor(context.getResources().getColor(
					R.color.stutas_busy));
		} else {
			stateTv.setText(R.string.idle);
			stateTv.setTextColor(context.getResources().getColor(
					R.color.stutas_free));
		}
		// Sex "0" shows the female icon and "1" the male icon; anything else hides the icon.
		if ("0".equals(user.sex)) {
			sexImv.setImageResource(R.drawable.new_translator_sex_female);
			sexImv.setVisibility(View.VISIBLE);
		} else if ("1".equals(user.sex)) {
			sexImv.setImageResource(R.drawable.new_translator_sex_male);
			sexImv.setVisibility(View.VISIBLE);
		} else {
			sexImv.setVisibility(View.GONE);
		}

		// Joins the language names with commas and strips the trailing comma, so ["English",
		// "French"] gives "English,French". A list holding one empty name gives "," and then "",
		// so the line falls back to "--".
		if (user.languageNameList.size() > 0) {
			String str = "";
			for (int i = 0; i < user.languageNameList.size(); i++) {
				str = str + user.languageNameList.get(i) + ",";
			}
			if (str.length() > 0) {
				str = str.substring(0, str.length() - 1);
			}
			if (str.length() > 0)
				languageTv.setText(context.getString(R.string.language) + ":"
						+ str);
			else

				languageTv.setText(context.getString(R.string.language) + ":"
						+ "--");
		} else {
			languageTv.setText(context.getString(R.string.language) + ":"
					+ "--");
		}
		if (!TextUtils.isEmpty(user.workingLife)
				&& !user.workingLife.equals("null")) {
			// Text that is not an integer is shown as "--". Years map to four buckets: up to 2,
			// 3 to 4, 5 to 7, and 8 or more.
			try {
				int year = Integer.parseInt(user.workingLife);
				if (year <= 2)
					experienceTv.setText(context.getString(R.string.years) + ":"
							+ context.getString(R.string.age_limit3));
				else if (year <= 4)
					experienceTv.setText(context.getString(R.string.years) + ":"
							+ context.getString(R.string.age_limit4));
				else if (year <= 7)
					experienceTv.setText(context.getString(R.string.years) + ":"
							+ context.getString(R.string.age_limit5));
				else
					experienceTv.setText(context.getString(R.string.years) + ":"
							+ context.getString(R.string.age_limit6));
			} catch (NumberFormatException e) {
				experienceTv.setText(context.getString(R.string.year) + ":--");
			}
		} else {

			experienceTv.setText(context.getString(R.string.year) + ":--");
		}
		// Same join as for the languages, applied to the service type names.
		if (user.serviceTypeNameList.size() > 0) {
			String typeStr = "";
			for (int i = 0; i < user.serviceTypeNameList.size(); i++) {
				typeStr = typeStr + user.serviceTypeNameList.get(i) + ",";
			}
			if (typeStr.length() > 0) {
				typeStr = typeStr.substring(0, typeStr.length() - 1);
			}
			if (typeStr.length() > 0)
				typeTv.setText(context.getString(R.string.type) + ":" + typeStr);
			else
				typeTv.setText(context.getString(R.string.type) + ":" + "--");
		} else {
			typeTv.setText(context.getString(R.string.type) + ":" + "--");
		}
		// Missing prices are replaced with "0" in the NearByUser itself, not only for display, so
		// the change is visible to anything else holding this object.
		if (TextUtils.isEmpty(user.interpretPrice)) {
			user.interpretPrice = "0";
		}
		if (TextUtils.isEmpty(user.written_translate_price)) {
			user.written_translate_price = "0";
		}
		// Level codes "1" to "4" map to level_0 to level_3, one below the code; for example, "2"
		// shows level_1. A blank or any other code shows "--".
		if (user.level == null || user.level.trim().equals("")) {
			levelTv.setText(context.getString(R.string.level) + ":--");
		} else {
			if (user.level.equals("1")) {
				levelTv.setText(context.getString(R.string.level) + ":"
						+ context.getString(R.string.level_0));
			} else {
				if (user.level.equals("2")) {
					levelTv.setText(context.getString(R.string.level) + ":"
							+ context.getString(R.string.level_1));
				} else {
					if (user.level.equals("3")) {
						levelTv.setText(context.getString(R.string.level) + ":"
								+ context.getString(R.string.level_2));
					} else {
						if (user.level.equals("4")) {
							levelTv.setText(context.getString(R.string.level)
									+ ":"
									+ context.getString(R.string.level_3));
						} else {
							levelTv.setText(context.getString(R.string.level)
									+ ":--");
						}
					}
				}
			}
		}
		app.imageLoader.displayImage(user.photo, photoImv, app.cacheOptions);
		// Passes uid, nickname and photo to AppContext.setUsers only when AppContext.currentUser
		// is set. This runs each time the row is drawn.
		if (AppContext.currentUser != null)
			AppContext.setUsers(user.uid, user.nickname, user.photo);
		 // A getState value of "1" shows the authentication marker; anything else hides it.
		 if ("1".equals(user.getState())) {
			 authenticationTv.setVisibility(View.VISIBLE);
		 } else {
			authenticationTv.setVisibility(View.GONE);
		 }
		allLabel.setLabel(user.lableName);
		return convertView;
	}
}
