/*
 * Fetches one page of a meeting's members by posting meetid, pageindex and pagesize to
 * URLs.QueryMeetByMeetId in the background. It publishes the raw response on EventBus under
 * "finishlookmeetpeople". Paging values are sent as strings exactly as given, and an IO or
 * AppException leaves the published string empty.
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

//@title LookMeetPeopleSync.java
//@description 查看会议中成员
public class LookMeetPeopleSync extends AsyncTask<String, String, String>{
	private String meetid;
	private String pageindex;
	private String pagesize;
	private AppContext appContext;
	public LookMeetPeopleSync(AppContext appContext, String meetid,String pageindex,String pagesize){
		this.meetid = meetid;
		this.pageindex = pageindex;
		this.pagesize = pagesize;
		this.appContext = appContext;
	}
	@Override
	protected String doInBackground(String... params) {
		String returns = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();// 参数
		ps.put("meetid", meetid);
		ps.put("pageindex", pageindex);
		ps.put("pagesize", pagesize);
		// The map returned here is the one posted.
		ps = Parser.makeParamMap(appContext, ps);
		try {
			InputStream is = NetEngine._post(appContext, URLs.QueryMeetByMeetId, ps, null);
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
		// Runs on the main thread once the fetch ends, including after a failure.
		EventBus.getDefault().post(result,"finishlookmeetpeople");
	}
}
