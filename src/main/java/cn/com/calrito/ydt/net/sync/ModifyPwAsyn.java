/*
 * Changes a user's password in two requests and reports the result through EventBus under
 * "modifyPw" as a PwNav. First it asks URLs.VAL_NUM_QRY for an operation code, with operationtype
 * "6". If that reply's code is "1", it posts the new password to URLs.MODIFY_PSW with checkemode
 * "2". All events are posted from doInBackground, on the worker thread, so onPostExecute adds
 * nothing and the returned string is always "".
 */
package cn.com.calrito.ydt.net.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.beans.PwNav;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 修改密码
 * 
 */
public class ModifyPwAsyn extends AsyncTask<String, String, String> {

	private String uid;
	private String pw;
	private String username;
	private AppContext appContext;
	/**
	 * context is used only to load the failure message R.string.updatepassfaild.
	 */
	private Context context;

	public ModifyPwAsyn(String uid, String pw, String username,
			AppContext appContext, Context context) {
		this.uid = uid;
		this.pw = pw;
		this.username = username;
		this.appContext = appContext;
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		String returns = "";

		try {

			HashMap<String, Object> ps1 = new HashMap<String, Object>();
			ps1.put("uid", uid);
			ps1.put("userinfo", username);
			ps1.put("operationtype", "6");

			ps1 = Parser.makeParamMap(appContext, ps1);

			String result = StringUtil.inputStream2String(NetEngine._post(
					appContext, URLs.VAL_NUM_QRY, ps1, null));
			// the response carries the operation code, which must not be logged
			Log.v("返回", "手机号验证码：");
			// The top-level "data" value is read with getString and parsed again as its own JSON
			// object, so the reply nests JSON inside a string field.
			JSONObject data = new JSONObject(
					(new JSONObject(result)).getString("data"));
			String code = data.getString("code");

			// the operation code stands in for the old password
			String nav = data.getJSONObject("data").getString("operationcode");

			// A code other than "1" skips the password request and posts the failure message with
			// code "0".
			if (code != null && code.equals("1")) {
				HashMap<String, Object> ps = new HashMap<String, Object>();

				ps.put("uid", uid);
				ps.put("oldpw", nav);
				ps.put("newpw", pw);
				ps.put("checkemode", "2");

				ps = Parser.makeParamMap(appContext, ps);

				result = StringUtil.inputStream2String(NetEngine._post(
						appContext, URLs.MODIFY_PSW, ps, null));
				// The password reply is parsed the same way as the first one. Its inner code is
				// passed through as-is in PwNav with an empty message, so subscribers decide
				// success from code1.
				JSONObject data1 = new JSONObject(
						(new JSONObject(result)).getString("data"));
				String code1 = data1.getString("code");
				EventBus.getDefault().post(new PwNav("", code1), "modifyPw");

			} else {
				EventBus.getDefault().post(
						new PwNav(
								context.getString(R.string.updatepassfaild),
								"0"),
						"modifyPw");
			}

		} catch (IOException e) {
			EventBus.getDefault().post(
					new PwNav(context.getString(R.string.updatepassfaild),
							"0"),
					"modifyPw");
			e.printStackTrace();
		} catch (AppException e) {
			EventBus.getDefault().post(
					new PwNav(context.getString(R.string.updatepassfaild),
							"0"),
					"modifyPw");
			e.printStackTrace();
		} catch (JSONException e) {
			EventBus.getDefault().post(
					new PwNav(context.getString(R.string.updatepassfaild),
							"0"),
					"modifyPw");
			e.printStackTrace();
		}

		return returns;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

	}

}
