/*
 * Posts a join-meeting request on a background thread and hands the raw response text to EventBus
 * subscribers tagged "finishjoinmeet". The constructor captures every request field.
 * doInBackground builds the parameter map, passes it through Parser.makeParamMap and posts it to
 * URLs.JoinMeet. onPostExecute then publishes the resulting string on the main thread.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.simple.eventbus.EventBus;

//@title JoinMeetSync.java
public class JoinMeetSync extends AsyncTask<String, String, String>{
	private String meetcode;
	private String password;
	private String uid;
	private String uname;
	private String remark;

	private AppContext appContext;
	public JoinMeetSync(String meetcode, String password, String uid, String uname, String remark, AppContext appContext){
		this.meetcode = meetcode;
		this.password = password;
		this.uid = uid;
		this.uname = uname;
		this.remark = remark;
		this.appContext = appContext;
	}
	@Override
	protected String doInBackground(String... params) {
		// Stays empty when the post or the stream read throws, so subscribers receive an empty
		// string rather than null on an IO or AppException failure.
		String returns = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();// 参数
		ps.put("meetcode", meetcode);
		ps.put("password", password);
		ps.put("uid", uid);
		ps.put("uname", uname);
		ps.put("remark", remark);
		// The map returned here, not the one built above, is the one that gets posted.
		ps = Parser.makeParamMap(appContext, ps);
		try {
			InputStream is = NetEngine._post(appContext, URLs.JoinMeet, ps, null);
			returns = StringUtil.inputStream2String(is);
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
		
		// Only subscribers registered with exactly this tag receive the response string.
		EventBus.getDefault().post(result,"finishjoinmeet");
	}

	
	
}
