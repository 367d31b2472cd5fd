/*
 * Posts uid and meetid to URLs.ExitMeet on an Android AsyncTask. It publishes the raw reply on
 * EventBus under the tag finishexitmeet, so subscribers must parse it themselves.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;

import org.simple.eventbus.EventBus;

public class ExitMeetSync extends AsyncTask<String, String, String> {
	private String uid;
	private String meetid;
	private AppContext appContext;

	/**
	 * Takes the meeting id first and the uid second.
	 */
	public ExitMeetSync(String meetid, String uid, AppContext appContext) {

		this.uid = uid;
		this.meetid = meetid;
		this.appContext = appContext;
	}

	protected String doInBackground(String... params) {
		String returns = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("uid", uid);
		ps.put("meetid", meetid);
		ps = Parser.makeParamMap(appContext, ps);
		try {
			// If the post or the read throws, the exception is only printed. An empty string is
			// returned, and onPostExecute still publishes it.
			returns = StringUtil.inputStream2String(NetEngine._post(appContext,
					URLs.ExitMeet, ps, null));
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
		EventBus.getDefault().post(result, "finishexitmeet");
	}

}
