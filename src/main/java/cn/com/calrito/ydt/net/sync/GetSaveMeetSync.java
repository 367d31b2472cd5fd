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

/**
 * 已保存会议的发言记录(一页): 回复原样在 "finishgetsavemeet" 上发出, 失败时为 ""
 */
public class GetSaveMeetSync extends AsyncTask<String, String, String> {
	private String meetid;
	private String pageindex;
	private String pagesize;
	private AppContext appContext;

	public GetSaveMeetSync(String meetid, String pageindex, String pagesize, AppContext appContext) {
		this.meetid = meetid;
		this.pageindex = pageindex;
		this.pagesize = pagesize;
		this.appContext = appContext;
	}

	@Override
	protected String doInBackground(String... params) {
		String returns = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("meetid", meetid);
		ps.put("pageindex", pageindex);
		ps.put("pagesize", pagesize);
		ps = Parser.makeParamMap(appContext, ps);
		try {
			returns = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.GetSaveMeet, ps, null));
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
		EventBus.getDefault().post(result, "finishgetsavemeet");
	}
}
