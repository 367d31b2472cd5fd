/*
 * Saves a meeting for a user by posting uid and meetid to the SaveMeet URL in the background. It
 * then posts the raw response body to the "finishsavemeet" EventBus tag on the main thread.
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

public class SaveMeetSync extends AsyncTask<String, String, String> {
	private String uid;
	private AppContext appContext;
	private String meetid;

	/**
	 * The meeting id comes first and the user id second.
	 */
	public SaveMeetSync(String meetid, String id, AppContext c) {
		uid = id;
		this.meetid = meetid;
		appContext = c;
	}

	@Override
	protected String doInBackground(String... params) {

		String returns = "";

		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("uid", uid);
		ps.put("meetid", meetid);
		ps = Parser
				.makeParamMap(appContext, ps);

		try {
			String content = StringUtil
					.inputStream2String(NetEngine
							._post(appContext, URLs.SaveMeet, ps, null));
			// The body is passed on unparsed; an IOException or AppException leaves it as an empty
			// string, which subscribers receive instead.
			returns = content;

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
		EventBus.getDefault().post(result, "finishsavemeet");
	}

}
