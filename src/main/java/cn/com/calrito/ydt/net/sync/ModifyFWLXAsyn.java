/*
 * Sends a user's chosen service type, both id and name, to the server in the background. The raw
 * response is then posted unchanged through EventBus under the tag "modify_fwlx". As with the
 * price task, the caller judges success from the string, and "" means the request failed with an
 * exception.
 */
package cn.com.calrito.ydt.net.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;

import org.simple.eventbus.EventBus;

/**
 * 修改服务类型
 *
 */
public class ModifyFWLXAsyn extends AsyncTask<String, String, String> {

	private String userId;
	private String serviceTypeId;
	private String serviceTypeName;
	private AppContext appContext;
	/**
	 * context is stored but never read by the methods shown here.
	 */
	private Context context;

	public ModifyFWLXAsyn(String userId, String serviceTypeId, String serviceTypeName,
						  AppContext appContext, Context context) {
		this.userId = userId;
		this.serviceTypeId = serviceTypeId;
		this.serviceTypeName=serviceTypeName;
		this.appContext = appContext;
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {

		String result = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("userid", userId);
		ps.put("servicetypeid", serviceTypeId);
		ps.put("servicetypename", serviceTypeName);

		// The map returned by Parser.makeParamMap replaces ps, so the request carries its output
		// rather than only the three keys above.
		ps = Parser.makeParamMap(appContext, ps);


		Log.v("test", "修改服务类型参数"+ps.toString());
		// Only IOException and AppException are caught; either leaves result as "", so subscribers
		// cannot tell a network failure from an empty response body.
		try {
			result = StringUtil.inputStream2String(NetEngine._post(appContext,
					URLs.Modify_fwlx, ps, null));
			Log.v("返回", "修改服务类型：" + result);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		EventBus.getDefault().post(result, "modify_fwlx");
	}




}
