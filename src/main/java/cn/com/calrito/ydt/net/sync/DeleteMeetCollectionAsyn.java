/*
 * Posts the uid and the meeting id, the latter under the key mids, to URLs.DeleteMeetCollection.
 * The raw reply string is forwarded on EventBus under the tag finishdeletemeetcollection, leaving
 * the subscriber to interpret it.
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

public class DeleteMeetCollectionAsyn extends AsyncTask<String, String, String> {
	private String uid;
	private String meetid;
	private AppContext appContext;

	/**
	 * Arguments come in the order meeting id, then uid.
	 */
	public DeleteMeetCollectionAsyn(String meetid, String uid,
			AppContext appContext) {

		this.uid = uid;
		this.meetid = meetid;
		this.appContext = appContext;
	}

	protected String doInBackground(String... params) {
		String returns = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("uid", uid);
		ps.put("mids", meetid);
		ps = Parser.makeParamMap(appContext, ps);
		// On IOException or AppException the reply stays empty, so subscribers receive an empty
		// string rather than no event.
		try {
			returns = StringUtil.inputStream2String(NetEngine._post(appContext,
					URLs.DeleteMeetCollection, ps, null));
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
		EventBus.getDefault().post(result, "finishdeletemeetcollection");
	}

}
