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
 * 找回密码: 校验用户收到的手机验证码(operationtype 2), 结果通过 EventBus 的 "yzmfindpwd" 发送;
 * 返回内容为 {"data":{"code":..}}, 出错时为 ""
 */
public class FindPwdToYanZhengSync extends AsyncTask<String, String, String> {
	private String uid;
	private String code;
	private AppContext appContext;

	public FindPwdToYanZhengSync(String uid, String code, AppContext appContext) {
		this.uid = uid;
		this.code = code;
		this.appContext = appContext;
	}

	@Override
	protected String doInBackground(String... params) {
		String returns = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("uid", uid);
		ps.put("operationcode", code);
		ps.put("operationtype", "2");
		ps = Parser.makeParamMap(appContext, ps);
		try {
			returns = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.YZM, ps, null));
			Log.v("返回", "校验验证码：" + returns);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
		return returns;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		EventBus.getDefault().post(result, "yzmfindpwd");
	}
}
