/*
 * Fetches up to 50 labels with a signed querylabel request and publishes them on the EventBus tag
 * queryLabel. It extends the AsyncTask from com.example.voicetranslate rather than Android's.
 * onPreExecute sets a logging-in flag in shared preferences, doInBackground returns the raw
 * response text, and onPostExecute parses that text into Label objects.
 */
package cn.com.calrito.ydt.net.sync;

import android.content.Context;
import android.util.Log;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.AsyncTask;
import com.example.voicetranslate.beans.SharedPreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class QueryLabelAsyn extends AsyncTask<String, String, String>{

	private AppContext		appContext;
	private Context context;
	public QueryLabelAsyn(Context context)
	{
		// The context's application context must be an AppContext, or this cast throws
		// ClassCastException.
		this.appContext = (AppContext) context.getApplicationContext();
		this.context = context;
	}

	
	@Override
	protected void onPreExecute() {
		SharedPreferenceUtil.setIsLogining(true, context);
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params)
	{
		String results = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("limitnum", 50);
		ps = Parser.makeParamMap(appContext, ps);
		Log.v("test","参数" + ps.toString());
		try
		{
			results = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.querylabel, ps, null));
			Log.v("返回", "查询标签" + results);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (AppException e)
		{
			e.printStackTrace();
		}
		
		return results;
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		
		JSONArray data;
		ArrayList<Label> labels = null;
		try
		{
			// The outer data value is JSON text that is parsed again; its own data field holds the
			// label array.
			data = new JSONObject(new JSONObject(result).getString("data")).getJSONArray("data");
			
			labels = new ArrayList<Label>();
			for(int i = 0; i < data.length(); ++i)
			{
				JSONObject j = data.getJSONObject(i);	
				// Entries whose lableName is empty are skipped.
				if(JS2String.get(j, "lableName").length() > 0)
				{
					labels.add(new Label(JS2String.get(j, "id"), JS2String.get(j, "lableName"), JS2String.getInt(j, "hitNumber")));
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		// If parsing fails before the list exists, an empty list is posted instead, so subscribers
		// always get a non-null list. A failure partway through posts the labels read so far.
		if(labels == null) 
		{
			labels = new ArrayList<QueryLabelAsyn.Label>();
		}
		EventBus.getDefault().post(labels, "queryLabel");
	}
	
	/**
	 * Not static, so each Label keeps a reference to the task that created it.
	 */
	public class Label
	{
		public String id;
		public String lableName;
		public int hitNumber;
		public Label(String id, String lableName, int hitNumber)
		{
			this.id = id;
			this.lableName = lableName;
			this.hitNumber = hitNumber;
		}
	}
}
