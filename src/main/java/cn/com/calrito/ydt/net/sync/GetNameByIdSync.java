package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.PositionName;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import java.util.HashMap;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 按用户 id 向服务器取昵称和头像(GET_USERINFO 的 nickName, url), 记进 AppContext(setUsers),
 * 再以 "positionName" 事件发出 PositionName(id, 昵称)。
 * 给了 TextView / ImageView 时, 只有 TextView 的 tag 仍是这个 id(列表项没有被复用给别人)才写上昵称和头像。
 */
public class GetNameByIdSync extends AsyncTask<String, Integer, String> {

	private String id;
	private AppContext appContext;
	private TextView nameTv;
	private ImageView portraitImv;
	private String photo;

	public GetNameByIdSync(String id, AppContext appContext) {
		this(id, appContext, null, null);
	}

	public GetNameByIdSync(String id, AppContext appContext, TextView nameTv, ImageView portraitImv) {
		this.id = id;
		this.appContext = appContext;
		this.nameTv = nameTv;
		this.portraitImv = portraitImv;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HashMap<String, Object> ps = new HashMap<String, Object>();
			ps.put("uid", id);
			ps = Parser.makeParamMap(appContext, ps);
			String result = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.GET_USERINFO, ps, null));
			JSONObject data = new JSONObject(result).optJSONObject("data");
			if (data == null) {
				return null;
			}
			String name = data.optString("nickName");
			if (TextUtils.isEmpty(name) || name.equalsIgnoreCase("null")) {
				name = data.optString("userName");
			}
			photo = data.optString("url");
			if (TextUtils.isEmpty(photo) || photo.equalsIgnoreCase("null")) {
				photo = "";
			} else if (!photo.startsWith("http")) {
				photo = AppContext.photoBaseUrl + photo;
			}
			return TextUtils.isEmpty(name) || name.equalsIgnoreCase("null") ? null : name;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String name) {
		if (name == null) {
			return;
		}
		AppContext.setUsers(id, name, photo);
		if (nameTv != null && id.equals(nameTv.getTag())) {
			nameTv.setText(name);
			if (portraitImv != null && photo.length() > 0 && appContext != null) {
				appContext.imageLoader.displayImage(photo, portraitImv, appContext.cacheOptions);
			}
		}
		EventBus.getDefault().post(new PositionName(id, name), "positionName");
	}
}
