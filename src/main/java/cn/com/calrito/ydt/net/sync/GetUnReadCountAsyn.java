package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import io.rong.imkit.RongIM;

import org.simple.eventbus.EventBus;

/**
 * 向融云取未读私信总数, 以 "setUnreadCount" 事件发出(数字的字符串); 未连接时发出 ""。
 */
public class GetUnReadCountAsyn extends AsyncTask<String, Integer, String> {

	@Override
	protected String doInBackground(String... params) {
		RongIM im = RongIM.getInstance();
		if (im == null || im.getRongIMClient() == null) {
			return "";
		}
		return String.valueOf(im.getRongIMClient().getTotalUnreadCount());
	}

	@Override
	protected void onPostExecute(String count) {
		EventBus.getDefault().post(count, "setUnreadCount");
	}
}
