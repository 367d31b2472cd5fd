/*
 * Fetches the user's past translator calls and posts them as a list on
 * "callingHistoryDataProcessor". Each server record is mapped into a TranslatorCall. The list is
 * never null: after a failure it holds whatever records were parsed before it, often none.
 */
package cn.com.calrito.ydt.net.sync;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.TranslatorCall;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;

import com.example.voicetranslate.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import xx.calrito.ydt.activity.MainActivity;

public class CallingHistorySyncTask extends AsyncTask<String, String, List<TranslatorCall>> {
	private String uid;
	private AppContext appContext;
	
	public CallingHistorySyncTask(String uid, AppContext appContext) {
		this.uid = uid;
		this.appContext = appContext;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<TranslatorCall> doInBackground(String... params) {
		List<TranslatorCall> resultList = new ArrayList<TranslatorCall>();
		try {
			String callHistoryUrl = URLs.IP + "api/business/translation";
			JSONObject obj = new JSONObject();
			obj.put("project_id", "91001");
			obj.put("mobile", uid);
			// Sends a JSON body with a fixed project_id and the uid as "mobile", the same shape as
			// the billing request in CallingConsumeSyncTask.
			String result = NetEngine.post(callHistoryUrl, obj);
			MainActivity.LOGD("=====>" + result);
			JSONObject data = new JSONObject(result);
			JSONArray recordList = data.getJSONArray("record");
			// A record missing any key throws and ends the loop; records parsed before it stay in
			// the list.
			for (int i = 0; i < recordList.length(); i++) {
				JSONObject record = recordList.getJSONObject(i);
				TranslatorCall call = new TranslatorCall();
				call.name = record.getString("agent_name");
				call.photo = record.getString("portrait");
				// For example, src_lang "zh" and target_lang "en" give "zh-en"; duration and begin
				// time are copied as sent, without parsing.
				call.languagePair = record.getString("src_lang") + "-" + record.getString("target_lang");
				call.duartion = record.getString("time");
				call.time = record.getString("begin_time");
				resultList.add(call);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultList;
	}

	@Override
	protected void onPostExecute(List<TranslatorCall> result) {
		super.onPostExecute(result);
		// This is posted even when the list is empty, so subscribers cannot tell no history from a
		// failed fetch.
		EventBus.getDefault().post(result, "callingHistoryDataProcessor");
	}
}
