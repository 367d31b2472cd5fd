/*
 * Posts the given uid, lat and lng to the URLs.signon endpoint on a background thread. The
 * parameter map passes through Parser.makeParamMap before the post. The response body is only
 * written to the log, and doInBackground returns an empty string whether the post succeeds or
 * fails. onPostExecute therefore has no outcome to act on and only defers to the base class.
 */
package cn.com.calrito.ydt.net.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;

public class SignoffAsyn extends AsyncTask<String, String, String>{
	private String lat;
	private String lon;
	private String uid;
	private AppContext appContext;
	private Context context;

	public SignoffAsyn(String lat, String lon, String uid,
					   AppContext appContext, Context context) {
		super();
		this.lat = lat;
		this.lon = lon;
		this.uid = uid;
		this.appContext = appContext;
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		String returns = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("uid", uid);
		ps.put("lat", lat);
		ps.put("lng", lon);
		Log.v("返回", "上传位置信息参数：uid="+uid+" lat="+lat);
		// The map returned here replaces the local one, so only its contents are posted.
		ps = Parser.makeParamMap(appContext, ps);
		try {
			String result = StringUtil.inputStream2String(NetEngine._post(appContext,
					URLs.signon, ps, null));
			Log.v("返回", "上传位置信息结果："+result);
		} catch (IOException e) {
			Log.v("返回", "上传位置信息："+e.toString());
			e.printStackTrace();
		} catch (AppException e) {
			Log.v("返回", "上传位置信息："+e.toString());
			e.printStackTrace();
		}
		return returns;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
}
