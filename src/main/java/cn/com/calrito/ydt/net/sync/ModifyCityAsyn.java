/*
 * Sends a user's new city code to the server in the background and reports the outcome on the main
 * thread through EventBus under the tag "modify_city". The constructor stores the values.
 * doInBackground builds and posts the request. onPostExecute turns the raw response into a
 * CityBean, so subscribers receive either the new city or an all-empty bean.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;
import android.util.Log;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.CityBean;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;

import org.simple.eventbus.EventBus;

/**
 * 修改城市
 * 
 */
public class ModifyCityAsyn extends AsyncTask<String, String, String> {

	private String userId;
	private String cityCode;
	/**
	 * cityName is never sent to the server; it is kept only so the success event can carry it back
	 * to subscribers.
	 */
	private String cityName;
	private AppContext appContext;

	public ModifyCityAsyn(String userId, String cityCode, String cityName,
			AppContext appContext) {
		this.userId = userId;
		this.cityCode = cityCode;
		this.cityName = cityName;
		this.appContext = appContext;
	}

	@Override
	protected String doInBackground(String... params) {

		String result = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("userid", userId);
		ps.put("citycode", cityCode);

		// The map returned by Parser.makeParamMap replaces ps, so the request carries whatever
		// that method returns, not just the two keys above.
		ps = Parser.makeParamMap(appContext, ps);

		Log.e("test", "修改城市参数" + ps.toString());
		// On IOException or AppException the trace is printed and result stays "", which
		// onPostExecute treats as a failure.
		try {
			result = StringUtil.inputStream2String(NetEngine._post(appContext,
					URLs.Modify_city, ps, null));
			Log.e("返回", "修改城市：" + result);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (AppException e1) {
			e1.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Success is judged by plain substring tests, so any response text holding both "result"
		// and "true" counts. An empty string from a failed request fails both tests and yields
		// CityBean("", "", "").
		if (result.contains("result") && result.contains("true")) {
			EventBus.getDefault().post(
					new CityBean(cityCode, cityName, ""), "modify_city");
		} else {
			EventBus.getDefault().post(new CityBean("", "", ""),
					"modify_city");
		}

	}

}
