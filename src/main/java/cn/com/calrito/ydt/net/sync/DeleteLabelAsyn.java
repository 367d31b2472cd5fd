/*
 * Posts the label name and the current user's uid to URLs.deletelabel. When the reply text passes
 * a substring check, it publishes the label name on EventBus under the tag deleteLabel. The map
 * goes through Parser.makeParamMap before sending.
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

public class DeleteLabelAsyn extends AsyncTask<String, String, String> {
	private String lableName;
	private AppContext appContext;
	private Context context;

	/**
	 * The first argument is stored as the label name. The context's application context must be an
	 * AppContext, or the cast throws.
	 */
	public DeleteLabelAsyn(String username, Context context) {
		this.lableName = username;
		appContext = (AppContext) context.getApplicationContext();
		this.context = context;
	}

	protected String doInBackground(String... params) {
		String resultString = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();

		ps.put("lablename", lableName);
		// AppContext.currentUser must be set before this runs, or reading uid throws
		// NullPointerException.
		ps.put("userid", AppContext.currentUser.uid);

		ps = Parser.makeParamMap(appContext, ps);
		Log.v("test", "参数" + ps.toString());
		// 提交数据
		try {
			resultString = StringUtil.inputStream2String(NetEngine._post(
					appContext, URLs.deletelabel, ps, null));
			Log.v("返回", "删除标签" + resultString);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
		return resultString;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Both words only need to appear somewhere in the reply. An empty reply, left by a caught
		// exception, contains neither, so no event is posted.
		if (result.contains("result")) {
			if (result.contains("true")) {// 删除成功

				EventBus.getDefault().post(lableName, "deleteLabel");

			}
		}
	}

}
