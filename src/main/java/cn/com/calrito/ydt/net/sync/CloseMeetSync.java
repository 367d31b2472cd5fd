/*
 * Sends a close-meeting request for a meeting and user id and posts the raw reply string under
 * "finishclosemeet". The reply is not examined here. On network or app errors an empty string is
 * posted, so subscribers must judge success from the text.
 */
package cn.com.calrito.ydt.net.sync;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

import org.simple.eventbus.EventBus;

public class CloseMeetSync extends AsyncTask<String, String, String> {
	private String uid;
	private String meetid;
	private AppContext appContext;

	/**
	 * The argument order is meetid first, then uid.
	 */
	public CloseMeetSync(String meetid, String uid, AppContext appContext) {
		this.uid = uid;
		this.meetid = meetid;
		this.appContext = appContext;
	}

	@Override
	protected String doInBackground(String... params) {
		String returns = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("uid", uid);
		ps.put("meetid", meetid);
		ps = Parser.makeParamMap(appContext, ps);
		try {
			returns = StringUtil.inputStream2String(NetEngine._post(appContext,
					URLs.CloseMeet, ps, null));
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
		// This is posted unconditionally, including the empty string after a failure.
		EventBus.getDefault().post(result, "finishclosemeet");

	}
}
