/*
 * Works like ExitMeetSync but against URLs.ExitReMeet with different key names: the uid goes out
 * as userId and the meeting id as groupId, plus ajaxType 1. The raw reply is published under the
 * EventBus tag finishexitremeet.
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

public class ExitReMeetSync extends AsyncTask<String, String, String> {
	private String uid;
	private String meetid;
	private AppContext appContext;

	public ExitReMeetSync(String meetid, String uid, AppContext appContext) {

		this.uid = uid;
		this.meetid = meetid;
		this.appContext = appContext;
	}

	protected String doInBackground(String... params) {
		String returns = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();

		ps.put("userId", uid);
		ps.put("groupId", meetid);
		// ajaxType is stored as an Integer, not a String, since the map holds Objects.
		ps.put("ajaxType", 1);
		ps = Parser.makeParamMap(appContext, ps);
		try {
			returns = StringUtil.inputStream2String(NetEngine._post(appContext,
					URLs.ExitReMeet, ps, null));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}

		// This is empty when either exception was caught, and that empty string is still
		// published.
		return returns;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		EventBus.getDefault().post(result, "finishexitremeet");
	}

}
