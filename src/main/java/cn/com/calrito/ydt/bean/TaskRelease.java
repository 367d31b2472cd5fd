/*
 * Reads the server reply to a task release. baseParse fills the envelope, and on SUCCESS the data
 * is read by Gson into a TaskRelease carrying the new key. Unlike TaskInfo, JSON nulls go to Gson
 * unchanged.
 */
package cn.com.calrito.ydt.bean;

import cn.com.calrito.ydt.exception.AppException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskRelease extends BaseNoENC{	
	private static final long serialVersionUID = 1L;
	/**
	 * Set by Gson from the data's PK_PROJECT key; stays null when that key is absent or null.
	 */
	public String PK_PROJECT;//成功创建的任务主键
	public static BaseNoENC parse(String json) throws IOException,
	AppException, JSONException{
	try {
		BaseNoENC base = baseParse(json);
		if ("SUCCESS".equals(base.getRESPONSE_MESSAGE())) {
			String str = base.getRESPONSE_DATA().toString();
			Gson gson = new Gson();
			TaskRelease taskRelease = gson.fromJson(str,TaskRelease.class);
			base.setRESPONSE_DATA(taskRelease);
		}
		return base;
	} catch (JsonSyntaxException e) {
		throw AppException.parserError(e);
	}
}
	/**
	 * Works the same way as TaskInfo.baseParse: errors are printed and a partly filled envelope is
	 * returned.
	 */
	public static BaseNoENC baseParse(String jsonStr) {
		BaseNoENC base =new BaseNoENC();
		 try {
			JSONObject json=new JSONObject(jsonStr);
			base.setRESPONSE_CODE(json.getString("RESPONSE_CODE"));
			base.setRESPONSE_MESSAGE(json.getString("RESPONSE_MESSAGE"));
			if(json.has("RESPONSE_DATA"))
				base.setRESPONSE_DATA(json.get("RESPONSE_DATA"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return base;
	}
}
