package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 向服务器取一个空闲的会议号: 在 "finishgetmeetcode" 上发出会议号, 取不到时发出 "error"
 */
public class GetMeetCodeAsyn extends AsyncTask<String, String, String> {
	private AppContext appContext;

	public GetMeetCodeAsyn(AppContext appContext) {
		this.appContext = appContext;
	}

	@Override
	protected String doInBackground(String... params) {
		String code = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps = Parser.makeParamMap(appContext, ps);
		try {
			String content = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.GetMeetCode, ps, null));
			code = JS2String.get(new JSONObject(content).getJSONObject("data"), "meetcode");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code.length() > 0 ? code : "error";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		EventBus.getDefault().post(result, "finishgetmeetcode");
	}
}
