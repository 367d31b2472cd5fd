/*
 * Sends a new nickname for a user to the server in the background and posts the outcome through
 * EventBus under "modify_nickname". The new value is posted back on success, and an empty string
 * is posted otherwise. The constructor must receive the nickname in its second argument, which is
 * stored in the field sex.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;
import android.util.Log;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;

import org.simple.eventbus.EventBus;

/**
 * 更改用户昵称
 * 
 */
public class ModifyNicknameAsyn extends AsyncTask<String, String, String> {

	private String userId;
	/**
	 * Holds the nickname text, despite its name; it is sent under the key "nickname" and echoed
	 * back on success.
	 */
	private String sex;
	private AppContext appContext;

	public ModifyNicknameAsyn(String userId, String sex, AppContext appContext) {
		this.userId = userId;
		this.sex = sex;
		this.appContext = appContext;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {

		String result = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("userid", userId);
		ps.put("nickname", sex);

		ps = Parser.makeParamMap(appContext, ps);

		Log.v("test", "修改昵称参数" + ps.toString());
		try {
			// The request is posted to URLs.Modify_sex; a failure here leaves result as "".
			result = StringUtil.inputStream2String(NetEngine._post(appContext,
					URLs.Modify_sex, ps, null));
			Log.v("返回", "修改昵称：" + result);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Success is a plain substring test for "result" and "true". A request made with an empty
		// nickname posts "" even on success, so it looks the same as a failure to subscribers.
		EventBus.getDefault().post(
				result.contains("result") && result.contains("true") ? sex : "",
				"modify_nickname");
	}

}
