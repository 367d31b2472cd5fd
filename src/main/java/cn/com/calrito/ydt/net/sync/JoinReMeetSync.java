/*
 * Sends a request to join a meeting group on a background thread and broadcasts the raw response
 * text on the event bus. doInBackground posts the user, group and name, then repeats the post
 * while the JSON lacks body.data.httpCode equal to 200. onPostExecute hands the final text to
 * subscribers of the "finishjoinremeet" tag.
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

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

//@title JoinReMeetSync.java
//@description 加入融合会议
public class JoinReMeetSync extends AsyncTask<String, String, String>{
	private String uid;
	private String meetid;
	private String meetname;

	private AppContext appContext;
	public JoinReMeetSync(String meetid, String uid, String meetname,  AppContext appContext){
		this.uid = uid;
		this.meetid = meetid;
		this.meetname = meetname;
		this.appContext = appContext;
	}
	@Override
	protected String doInBackground(String... params) {
		String returns = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();// 参数
		ps.put("userId", uid);
		ps.put("groupId", meetid);
		ps.put("ajaxType", 1);
		ps.put("groupName", meetname);
		// The map that is sent is the one returned here, not the map built above.
		ps = Parser.makeParamMap(appContext, ps);
		try {
			InputStream is = NetEngine._post(appContext, URLs.JoinReMeet, ps, null);
			returns = StringUtil.inputStream2String(is);
			JSONObject jsonobj = new JSONObject(returns);
			// 返回的 httpCode 不是 200 时重试, 连同第一次最多请求三次
			int tries = 1;
			// tries is compared before it increments: 1 and 2 pass and 3 stops, so the loop body
			// runs at most twice.
			while (tries++ < 3 && (!jsonobj.has("body")||!jsonobj.getJSONObject("body").has("data")||!jsonobj.getJSONObject("body").getJSONObject("data").has("httpCode")||jsonobj.getJSONObject("body").getJSONObject("data").getInt("httpCode")!=200)) {
				is = NetEngine._post(appContext, URLs.JoinReMeet, ps, null);
				returns = StringUtil.inputStream2String(is);
				jsonobj = new JSONObject(returns);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}
		// On any caught exception this is the last text read, or an empty string if the first post
		// failed.
		return returns;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		EventBus.getDefault().post(result,"finishjoinremeet");
	}

	
	
}
