/*
 * Posts a signed getbasicinfo request for the stored meetid with getmode 3. The raw response text
 * is broadcast unparsed on the EventBus tag getpwduserinfo. The arguments passed to execute are
 * ignored.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import com.litesuits.android.log.Log;

import java.io.IOException;
import java.util.HashMap;

import org.simple.eventbus.EventBus;

/**
 * 根据用户名获取用户的基本信息，结果通过 EventBus 发送
 */
public class PwdGetUserInfoSync extends AsyncTask<String, String, String>{
	private String			 meetid;
	private AppContext		 appContext;
	
	public PwdGetUserInfoSync(String meetid, AppContext appContext)
	{
		this.meetid = meetid;
		this.appContext = appContext;
	}
	
	@Override
	protected String doInBackground(String... params)
	{
		// On IOException or AppException the stack trace is printed and this initial empty value
		// is what gets posted, so subscribers must handle a response that is not JSON.
		String returns = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		
		ps.put("username", meetid);
		ps.put("getmode", "3");
		
		ps = Parser.makeParamMap(appContext, ps);
		
		try
		{
			returns = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.getbasicinfo, ps, null));
			Log.v("返回", "驗證碼        " + returns);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (AppException e)
		{
			e.printStackTrace();
		}
		return returns;
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		// The tag string must match the subscriber's tag exactly, or no one receives the result.
		EventBus.getDefault().post(result, "getpwduserinfo");
	}

}
