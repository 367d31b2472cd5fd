/*
 * Posts uid and userinfo to URLs.MODMOBILENUM, together with a fixed operationmethod of
 * "activemember" and operationtype of "2". The raw response is broadcast on EventBus under the tag
 * "yanzheng". The class extends the AsyncTask from the com.example.voicetranslate package, not the
 * Android one, and overrides its doInBackground and onPostExecute hooks. An IOException or
 * AppException only prints a stack trace, and an empty string is broadcast instead.
 */
package cn.com.calrito.ydt.net.sync;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.simple.eventbus.EventBus;

public class YanzhengAsyn extends AsyncTask<String, String, String> {
	
	private String uid;
	private String userinfo;
	private AppContext appContext;

	public YanzhengAsyn(String uid,String userinfo, AppContext appContext) {
		super();
		this.userinfo = userinfo;
		this.uid = uid;
		this.appContext = appContext;
		
	}

	@Override
	protected String doInBackground(String... params) {

		String returns = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("uid", uid);
		ps.put("operationmethod", "activemember");
		ps.put("userinfo", userinfo);
		ps.put("operationtype", "2");
		// 其他参数处理
		ps = Parser.makeParamMap(appContext, ps);
		try {
			InputStream inputStream = NetEngine._post(appContext,
					URLs.MODMOBILENUM, ps, null);
			returns = StringUtil.inputStream2String(inputStream);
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
		EventBus.getDefault().post(result, "yanzheng");
	}

}
