package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取母语列表 (id, 名称), 存入 AppContext.motherTonguehm 与 AppContext.motherTonguelist
 */
public class GetMotherTongueSync extends AsyncTask<String, String, String> {

	private AppContext appContext;
	private final String url;
	private final HashMap<String, String> names;
	private final List<String> ids;

	public GetMotherTongueSync(AppContext appContext) {
		this(appContext, URLs.getMotherTongue, AppContext.motherTonguehm, AppContext.motherTonguelist);
	}

	/** 同样的 (id, 名称) 列表, 从 url 取, 存入 names 与 ids */
	protected GetMotherTongueSync(AppContext appContext, String url, HashMap<String, String> names, List<String> ids) {
		this.appContext = appContext;
		this.url = url;
		this.names = names;
		this.ids = ids;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HashMap<String, Object> ps = Parser.makeParamMap(appContext, new HashMap<String, Object>());
			return StringUtil.inputStream2String(NetEngine._post(appContext, url, ps, null));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			JSONArray data = new JSONObject(result).getJSONObject("data").getJSONArray("data");
			names.clear();
			ids.clear();
			for (int i = 0; i < data.length(); i++) {
				JSONObject j = data.getJSONObject(i);
				names.put(JS2String.get(j, "id"), JS2String.get(j, "name"));
				ids.add(JS2String.get(j, "id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
