/*
 * Registers an account by posting the given phone, password, email and login fields to the
 * registration URL with an empty username. doInBackground returns the server's data.code, or an
 * empty string if posting or parsing fails, and keeps the new uid when the code is 1.
 * onPostExecute posts that code to the "regist" EventBus tag and, for code 1, requests the
 * registration reward for the stored uid.
 */
package cn.com.calrito.ydt.net.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.NetRequestController;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class RegistAsyn extends AsyncTask<String, String, String> {
	/**
	 * Filled only for code 1 and read in onPostExecute for the reward request; it stays null
	 * otherwise.
	 */
	private String userId;
	private AppContext appContext;
	private String username;
	private String mobilephone;
	private String password;
	private String email;
	private String usersource;
	private String thirduid;
	private String loginmode;
	private String loginway;
	private String createtime;
	private String operationcode;
	private Context context;

	public RegistAsyn(String username, String mobilephone, String password,
			String email, String usersource, String thirduid,
			String loginmode, String loginway, String createtime,
			String operationcode, AppContext appContext, Context cont) {
		this.username = username;
		this.mobilephone = mobilephone;
		this.password = password;
		this.email = email;
		this.usersource = usersource;
		this.thirduid = thirduid;
		this.loginmode = loginmode;
		this.loginway = loginway;
		this.createtime = createtime;
		this.operationcode = operationcode;
		this.appContext = appContext;
		context = cont;
	}

	@Override
	protected String doInBackground(String... params) {

		// Stays empty when posting or parsing throws, since it is assigned only after the code has
		// been read.
		String returns = "";

		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("username", "");
		ps.put("mobilephone", mobilephone);
		ps.put("password", password);
		ps.put("email", email);
		ps.put("usersource", usersource);
		ps.put("thirduid", thirduid);
		ps.put("loginmode", loginmode);
		ps.put("loginway", loginway);
		ps.put("createtime", createtime);
		ps.put("operationcode", operationcode);
		ps = Parser.makeParamMap(appContext, ps);

		try {
			// only the parameter names are logged, the values contain the password
			Log.v("test", "注册参数" + ps.keySet().toString());

			String content = StringUtil.inputStream2String(NetEngine._post(
					appContext, URLs.YSJ_REG, ps, null));

			Log.v("返回", "注册返回" + content);
			JSONObject obj = new JSONObject(content);
			JSONObject dataObj = new JSONObject(obj.getString("data")); // 先获取data节点
			String ret = dataObj.getString("code"); // 再获取code节点

			// data.code is returned for any value, failure codes included; only code 1 also reads
			// the uid.
			if (ret != null) {
				returns = ret;
				if(ret.equals("1")){
					userId = dataObj.getJSONObject("data")
                            .getString("uid");// 再获取uid
				}

			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returns;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		EventBus.getDefault().post(result, "regist");
		// result is never null here, because doInBackground starts from an empty string and only
		// replaces it with a parsed code.
		if(result.equals("1")){
			NetRequestController.postRewardForRegister(context, NetRequestController.REWARD_TYPE_REGIST, userId);
		}
	}

}
