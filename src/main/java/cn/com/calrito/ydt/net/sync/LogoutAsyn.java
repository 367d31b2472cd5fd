/*
 * Sends a logout request with the user id and coordinates in the background and discards the
 * reply. doInBackground posts uid, lat and lng to URLs.logout, logs the response or exception, and
 * always returns an empty string. onPostExecute adds nothing, so callers get neither a result nor
 * an event.
 */
package cn.com.calrito.ydt.net.sync;

import android.content.Context;
import android.util.Log;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

public class LogoutAsyn extends AsyncTask<String, String, String> {
	private String lat;
	private String lon;
	private String uid;

	private AppContext appContext;
	private Context context;
	public LogoutAsyn(String lat, String lon, String uid,
			AppContext appContext, Context context) {
		this.lat = lat;
		this.lon = lon;
		this.uid = uid;
		this.appContext = appContext;
		this.context = context;
		
	}

	@Override
	protected String doInBackground(String... params) {
		String returns = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();// 参数
		ps.put("uid", uid);
		ps.put("lat", lat);
		// The server key is lng even though the field is named lon.
		ps.put("lng", lon);
		Log.v("返回", "退出登陆参数：uid=" + uid + " lat=" + lat);

		// The map returned here, not the one built above, is what gets posted.
		ps = Parser.makeParamMap(appContext, ps);
		try {
			String result = StringUtil.inputStream2String(NetEngine._post(
					appContext, URLs.logout, ps, null));
			Log.v("返回", "退出登陆结果：" + result);
		} catch (IOException e) {
			// Failures are only logged; nothing about them reaches the caller.
			Log.v("返回", "退出登陆信息：" + e.toString());
			e.printStackTrace();
		} catch (AppException e) {
			Log.v("返回", "退出登陆信息：" + e.toString());
			e.printStackTrace();
		}

		return returns;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
	}

}
