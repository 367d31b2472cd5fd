/*
 * Looks an account up by username and then requests an operation code for it, using two chained
 * posts. Every outcome is reported as a PwNav on EventBus under the tag pwnav. The first post goes
 * to URLs.getYy with getmode 3. Only when its reply code is 1 and it yields a non-empty uid does
 * the second post ask URLs.VAL_NUM_QRY for a code. Each PwNav carries an R.string message and
 * either the uid on success or "0" on any failure.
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

import xx.calrito.ydt.activity.MainActivity;

public class FwNavAsyn extends AsyncTask<String, String, String> {
	private String username;
	private String nav;
	private AppContext appContext;
	private Context context;

	public FwNavAsyn(String username, String nav, AppContext appContext,
			Context context) {

		this.username = username;
		this.nav = nav;
		this.appContext = appContext;
		this.context = context;
	}

	protected String doInBackground(String... params) {
		String returns = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("username", username);// 用户名
		ps.put("getmode", "3");
		ps = Parser.makeParamMap(appContext, ps);
		// Both the URL and the full parameter map are written to the verbose log.
		Log.v("返回", "手机号获取用户信息：url=" + URLs.getYy);
		Log.v("返回", "手机号获取用户信息：params=" + ps);
		try {
			String result = StringUtil.inputStream2String(NetEngine._post(
					appContext, URLs.getYy, ps, null));
			Log.v("返回", "手机号获取用户信息：" + result);
			JSONObject json = new JSONObject(result);
			// The top-level data field is read as a string and parsed again as a JSON object. That
			// object holds code and a nested data object with uid.
			JSONObject data = new JSONObject(json.getString("data"));
			// The code is trimmed first, so a value such as " 1 " also counts as success.
			if (data.getString("code").trim().equals("1")) {
				String uid = data.getJSONObject("data").getString("uid");
				MainActivity.LOGD("+++++FwNavAsyn+++++ uid = " + uid);
				if (uid != null && !uid.equals("")) {// 用户注册
					// 手机号验证获取验证码
					HashMap<String, Object> ps1 = new HashMap<String, Object>();
					// The second request repeats the username as userinfo, carries the uid just
					// found and uses operationtype 2.
					ps1.put("uid", uid);// UID字符串
					ps1.put("operationmethod", "ubphonegetoperationcode");
					ps1.put("userinfo", username);// 用户名
					ps1.put("operationtype", "2");
					ps1 = Parser.makeParamMap(appContext, ps1);
					result = StringUtil.inputStream2String(NetEngine._post(
							appContext, URLs.VAL_NUM_QRY, ps1, null));
					MainActivity.LOGD("返回手机号验证码：" + result);
					JSONObject json1 = new JSONObject(result);
					String code = new JSONObject(json1.getString("data"))
							.getString("code");
					// Only this branch puts the real uid into the PwNav; every other branch sends
					// "0" with a failure message.
					if (code != null && code.equals("1")) {// 验证码成功
						EventBus.getDefault().post(
								new PwNav(
										context.getString(R.string.qingchakanshouji),
										uid), "pwnav");
					} else {
						EventBus.getDefault().post(
								new PwNav(
										context.getString(R.string.getshoujiyanzhengmaf),
										"0"), "pwnav");
					}
				} else {// 不是用户
					// This branch is reached when the first reply's code is 1 but its uid is
					// empty.
					EventBus.getDefault().post(
							new PwNav(
									context.getString(R.string.zhanghaofeiyonghu),
									"0"), "pwnav");
				}
			} else {// 用户未注册
				EventBus.getDefault().post(
						new PwNav(
								context.getString(R.string.yonghuweizuce), "0"),
						"pwnav");
			}
		} catch (IOException e) {
			// A network or server failure in either post ends here with R.string.getshoujidataf
			// and uid "0".
			EventBus.getDefault().post(
					new PwNav(context.getString(R.string.getshoujidataf), "0"),
					"pwnav");
			e.printStackTrace();
		} catch (AppException e) {
			EventBus.getDefault().post(
					new PwNav(context.getString(R.string.getshoujidataf), "0"),
					"pwnav");
			e.printStackTrace();
		} catch (JSONException e) {
			// A malformed reply or a missing key in either step ends here with
			// R.string.shoujijiexierror.
			EventBus.getDefault().post(
					new PwNav(context.getString(R.string.shoujijiexierror), "0"),
					"pwnav");
			e.printStackTrace();
		}
		// This is always empty; callers learn the outcome only from the pwnav events.
		return returns;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

}
