/*
 * Adds a single label for the current user in the background and reports on the "addLabel"
 * EventBus tag. It posts the label name when the reply looks successful and an empty string
 * otherwise. The raw reply text is the only thing passed from doInBackground to onPostExecute.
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

public class AddLabelAsyn extends AsyncTask<String, String, String> {
	private String lableName;
	private AppContext appContext;
	private Context context;

	public AddLabelAsyn(String username, Context context) {
		this.lableName = username;
		this.appContext = (AppContext) context.getApplicationContext();
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {

		String results = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("lablename", lableName);
		ps.put("userid", AppContext.currentUser.uid);
		ps = Parser.makeParamMap(appContext, ps);
		Log.v("test", "参数" + ps.toString());
		try {

			results = StringUtil.inputStream2String(NetEngine._post(appContext,
					URLs.addlabel, ps, null));
			Log.v("返回", "添加标签" + results);
		} catch (IOException e) {

			e.printStackTrace();
		} catch (AppException e) {

			e.printStackTrace();
		}

		// On IOException or AppException results stays "", so onPostExecute takes the failure
		// branch rather than meeting null.
		return results;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// This is a substring test, not a parse: any reply containing both "result" and "true"
		// anywhere counts as success.
		if (result.contains("result") && result.contains("true")) {
			EventBus.getDefault().post(lableName, "addLabel");
		} else {
			EventBus.getDefault().post("", "addLabel");
		}

	}

}
