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

/**
 * 查询已参加的会议(分页), 与 XGetHasBeenMeetSync 同一请求; 结果以 "finishGetHasBeenMeet" 发给
 * ActivityHasBeenMeet (XGetHasBeenMeetSync 的 "finishXGetHasBeenMeet" 给会议页 FragmentMeeting)。
 */
public class GetHasBeenMeetSync extends AsyncTask<String, String, String> {

	private String uid;
	/**
	 * pageindex and pagesize are passed through to the server as strings, with no check.
	 */
	private String pageindex;
	private String pagesize;
	private AppContext appContext;

	public GetHasBeenMeetSync(AppContext appContext, String uid,
			String pageindex, String pagesize) {
		super();
		this.uid = uid;
		this.pageindex = pageindex;
		this.pagesize = pagesize;
		this.appContext = appContext;

	}

	@Override
	protected String doInBackground(String... params) {

		String returns = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("uid", uid);
		ps.put("pageindex", pageindex);
		ps.put("pagesize", pagesize);
		// 其他参数处理
		ps = Parser.makeParamMap(appContext, ps);
		try {
			InputStream inputStream = NetEngine._post(appContext,
					URLs.GetHasBeenMeet, ps, null);
			returns = StringUtil.inputStream2String(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
		// Failures return "", so subscribers to "finishGetHasBeenMeet" get an empty string rather
		// than null.
		return returns;
	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);
		EventBus.getDefault().post(result, "finishGetHasBeenMeet");
	}
}
