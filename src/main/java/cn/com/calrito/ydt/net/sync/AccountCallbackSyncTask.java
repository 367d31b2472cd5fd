package cn.com.calrito.ydt.net.sync;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.AsyncTask;

import java.util.HashMap;

import org.json.JSONObject;

import xx.calrito.ydt.activity.MainActivity;

/**
 * 微信支付成功后, 把充值金额同步给服务端 (URLs.ACCOUNT_CALLBACK). 服务端只在有这位用户
 * 同样金额的未支付充值单时才入账. 金额以元给出, 以分发送 (同 AccountSyncTask).
 */
public class AccountCallbackSyncTask extends AsyncTask<String, String, String> {
	private String uid;
	private AppContext appContext;
	private double fee;

	public AccountCallbackSyncTask(String uid, AppContext appContext, double fee) {
		this.uid = uid;
		this.appContext = appContext;
		this.fee = fee;
	}

	@Override
	protected String doInBackground(String... params) {
		String ret = "";
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userid", uid);
			map.put("amount", String.valueOf(Math.round(fee * 100)));
			map = Parser.makeParamMap(appContext, map);
			String result = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.ACCOUNT_CALLBACK, map, null));
			ret = new JSONObject(result).getString("code");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		MainActivity.LOGD("DBG [AccountCallbackSyncTask] " + result);
	}
}
