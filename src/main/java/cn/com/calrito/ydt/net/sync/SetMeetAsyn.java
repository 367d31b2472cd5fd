/*
 * Updates a meeting's details by posting the constructor's eleven values to the UpdateMeetInfo URL
 * in the background. It then posts the raw response body to the "finishsetmeet" EventBus tag, or
 * an empty string when the request throws IOException or AppException.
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

public class SetMeetAsyn extends AsyncTask<String, String, String> {
	private AppContext appContext;
	private String meetid;
	private String meetcode;
	private String password;
	private String uid;
	private String uname;
	private String meetname;
	private String lng;
	private String lat;
	private String logo;
	private String remark;

	/**
	 * Sent as an Integer, while every other request value is a String.
	 */
	private int flag;

	/**
	 * flag comes first and the AppContext last; each other value maps onto the request key of the
	 * same name.
	 */
	public SetMeetAsyn(int flag, String meetid, String meetcode,
			String password, String uid, String uname, String meetname,
			String lng, String lat, String logo, String remark, AppContext c) {
		this.meetid = meetid;
		this.meetcode = meetcode;
		this.password = password;
		this.uid = uid;
		this.uname = uname;
		this.meetname = meetname;
		this.lng = lng;
		this.lat = lat;
		this.logo = logo;
		this.remark = remark;
		this.flag = flag;
		appContext = c;
	}

	@Override
	protected String doInBackground(String... params) {

		String returns = "";

		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("meetid", meetid);
		ps.put("meetcode", meetcode);
		ps.put("password", password);
		ps.put("uid", uid);
		ps.put("uname", uname);
		ps.put("meetname", meetname);
		ps.put("lng", lng);
		ps.put("lat", lat);
		ps.put("flag", flag);
		ps.put("logo", logo);
		ps.put("remark", remark);

		ps = Parser.makeParamMap(appContext, ps);

		try {
			String content = StringUtil.inputStream2String(NetEngine._post(
					appContext, URLs.UpdateMeetInfo, ps, null));
			// The body is not parsed here; subscribers to finishsetmeet interpret it.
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
		EventBus.getDefault().post(result, "finishsetmeet");
	}

}
