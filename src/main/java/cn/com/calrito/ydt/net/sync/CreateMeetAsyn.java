/*
 * Sends a create-meeting request off the UI thread and broadcasts the raw reply text. The
 * constructor only stores the form values. doInBackground puts them in a map, passes it through
 * Parser.makeParamMap, posts the resulting map to URLs.CreateMeet with NetEngine._post and reads
 * the body into a string. onPostExecute then posts that string on the default EventBus under the
 * tag "finishcreatemeet". When the request fails, the posted string is empty, so subscribers must
 * treat "" as failure.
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

public class CreateMeetAsyn extends AsyncTask<String, String, String>
{

	private AppContext appContext;
	private String meetcode,meetname,password,uid,uname,logo,remark;
	private double lng,lat;
	private int flag;
	public CreateMeetAsyn(String meetcode,String meetname,String password,String uid,String uname,String logo,
			double lng ,double lat,String remark,int flag,AppContext appContext)
	{
		this.meetcode = meetcode;
		this.meetname = meetname;
		this.password = password;
		this.uid = uid;
		this.uname = uname;
		this.logo = logo;
		this.lng = lng;
		this.lat = lat;
		this.remark = remark;
		this.flag = flag;
		this.appContext = appContext;	
	}
	@Override
	protected String doInBackground(String... params) {
		// Stays empty when _post or the stream read throws, and that empty string is what gets
		// broadcast.
		String returns = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("meetcode", meetcode);
		ps.put("meetname", meetname);
		ps.put("password", password);
		ps.put("uid", uid);
		ps.put("uname", uname);
		ps.put("logo", logo);
		// lng, lat and flag go in as boxed numbers, not strings.
		ps.put("lng", lng);
		ps.put("lat", lat);
		ps.put("remark", remark);
		ps.put("flag", flag);
		
		// The returned map replaces ps, so only what makeParamMap hands back is sent.
		ps = Parser.makeParamMap(appContext, ps);
		try {
			returns = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.CreateMeet, ps, null));
		}catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
		return returns;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Runs on the UI thread; a subscriber must use the same tag string to receive the result.
		EventBus.getDefault().post(result, "finishcreatemeet");
	}
}
