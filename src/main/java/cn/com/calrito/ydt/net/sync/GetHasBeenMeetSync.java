package cn.com.calrito.ydt.net.sync;

import cn.com.calrito.ydt.app.AppContext;

import org.simple.eventbus.EventBus;

/**
 * 查询已参加的会议(分页), 与 XGetHasBeenMeetSync 同一请求; 结果以 "finishGetHasBeenMeet" 发给
 * ActivityHasBeenMeet (XGetHasBeenMeetSync 的 "finishXGetHasBeenMeet" 给会议页 FragmentMeeting)。
 */
public class GetHasBeenMeetSync extends XGetHasBeenMeetSync {

	public GetHasBeenMeetSync(AppContext appContext, String uid, String pageindex, String pagesize) {
		super(appContext, uid, pageindex, pagesize);
	}

	@Override
	protected void onPostExecute(String result) {
		EventBus.getDefault().post(result, "finishGetHasBeenMeet");
	}
}
