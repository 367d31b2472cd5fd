/*
 * Sends the same request as DeleteMeetCollectionAsyn, uid plus the meeting id under mids to
 * URLs.DeleteMeetCollection. It publishes the raw reply under the EventBus tag finishdeletemeet,
 * so a different subscriber receives it.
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

public class DeleteMeetingCollectionAsyn extends AsyncTask<String, String, String> {
	private String uid;
	private String meetid;
	private AppContext appContext;

	public DeleteMeetingCollectionAsyn(String meetid, String uid,
			AppContext appContext) {
		this.uid = uid;
		this.meetid = meetid;
		this.appContext = appContext;
	}
	@Override
	protected String doInBackground(String... params) {
		String returns = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("uid", uid);
		ps.put("mids", meetid);
		// ps is replaced by the map Parser.makeParamMap returns, so that returned map is what gets
		// sent.
		ps = Parser.makeParamMap(appContext, ps);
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
		// An empty string reaches subscribers when either exception was caught above.
		EventBus.getDefault().post(result, "finishdeletemeet");
	}

}
