/*
 * Sends a request to change the current user's mobile number, together with an operation code, and
 * posts the raw response through EventBus under "modifyPhone". The class extends
 * com.example.voicetranslate.AsyncTask, not the Android one. The user id comes from the static
 * AppContext.currentUser, so a user must be set before the task runs.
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

import org.simple.eventbus.EventBus;

/**
 * 修改手机
 * 
 */
public class ModifyPhoneAsyn extends AsyncTask<String, String, String> {

	private String phone;
	private String num;
	private AppContext appContext;
	private Context context;

	/**
	 * The application context is cast to AppContext, so the app's Application class must be
	 * AppContext or this throws ClassCastException.
	 */
	public ModifyPhoneAsyn(String phone, String num, Context context) {
		this.phone = phone;
		this.num = num;
		appContext = (AppContext) context.getApplicationContext();
		this.context = context;
	}

	@Override
	protected String doInBackground(String... p) {
		String results = "";
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Reads AppContext.currentUser.uid, not a constructor argument; a null currentUser throws
		// NullPointerException here, and it is not caught.
		params.put("uid", AppContext.currentUser.uid);
		params.put("mobile", phone);
		params.put("operationcode", num);

		params = Parser.makeParamMap(appContext, params);

		Log.v("返回", "修改手机号參數" + params.toString());
		// IOException and AppException are printed and swallowed, leaving results as "".
		try {
			results = StringUtil.inputStream2String(NetEngine._post(appContext,
					URLs.MODMOBILENUM, params, null));
			Log.v("返回", "修改手机号" + results);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
		return results;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Posts the raw string, or "" after a caught failure; subscribers to "modifyPhone" must
		// parse it themselves.
		EventBus.getDefault().post(result,"modifyPhone");

	}

}
