package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取擅长领域列表 (id, 名称), 存入 AppContext.specialhm 与 AppContext.speciallist
 */
public class GetSpecialSync extends AsyncTask<String, String, String> {

	private AppContext appContext;

	public GetSpecialSync(AppContext appContext) {
		this.appContext = appContext;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HashMap<String, Object> ps = Parser.makeParamMap(appContext, new HashMap<String, Object>());
			return StringUtil.inputStream2String(NetEngine._post(appContext, URLs.getSpecial, ps, null));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			JSONArray data = new JSONObject(result).getJSONObject("data").getJSONArray("data");
			AppContext.specialhm.clear();
			AppContext.speciallist.clear();
			for (int i = 0; i < data.length(); i++) {
				JSONObject j = data.getJSONObject(i);
				AppContext.specialhm.put(JS2String.get(j, "id"), JS2String.get(j, "name"));
				AppContext.speciallist.add(JS2String.get(j, "id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
