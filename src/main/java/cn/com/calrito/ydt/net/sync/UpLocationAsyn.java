/*
 * Posts the given uid, lat and lng on a background thread to either the sign-on or the sign-off
 * endpoint, chosen from AppContext.currentUser. The parameter map goes through Parser.makeParamMap
 * first. The server response is only logged, and doInBackground returns an empty string in every
 * case, so onPostExecute has no outcome to use.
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

public class UpLocationAsyn extends AsyncTask<String, String, String> {
	private String lat;
	private String lon;
	private String uid;
	private AppContext appContext;
	private Context context;
	public UpLocationAsyn(String lat, String lon, String uid,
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
		ps = Parser.makeParamMap(appContext, ps);
		try {
			String result = null;
			// signoff is used only when currentUser exists, its utype is "1", and its status is
			// non-null and not "0"; every other path posts to signon. For example, utype "1" with
			// status "0" or null gives signon, utype "1" with status "1" gives signoff, and utype
			// "2" gives signon.
			if (appContext.currentUser != null) {
				// utype must be non-null whenever currentUser is set. Otherwise equals throws
				// NullPointerException, which is not caught here.
				if (appContext.currentUser.utype.equals("1")) {
					if (appContext.currentUser.status != null) {
						if (appContext.currentUser.status.equals("0")) {
							result = StringUtil
									.inputStream2String(NetEngine._post(
											appContext, URLs.signon, ps, null));
						}else {
							result = StringUtil
									.inputStream2String(NetEngine._post(
											appContext, URLs.signoff, ps, null));
						}
					}else {
						result = StringUtil
								.inputStream2String(NetEngine._post(
										appContext, URLs.signon, ps, null));
					}
				}else {
					result = StringUtil
							.inputStream2String(NetEngine._post(
									appContext, URLs.signon, ps, null));
				}
			}else{
				result = StringUtil
						.inputStream2String(NetEngine._post(
								appContext, URLs.signon, ps, null));
			}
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
