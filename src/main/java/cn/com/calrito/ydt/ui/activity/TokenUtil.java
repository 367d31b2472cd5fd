/*
 * Static helpers run after login. getToken connects the Rong IM client with the current uid;
 * doAfterLogin also starts the call-service connection through getFirstClient; the unread-count
 * helpers keep AppContext.unReadCount non-negative and mirror it into a badge TextView. All state
 * lives in AppContext statics, so each method reads currentUser at call time and does nothing
 * before login.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.com.calrito.ydt.app.AppContext;

import com.demo.UIDfineAction;
import com.demo.service.ConnectionService;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.simple.eventbus.EventBus;

/**
 * 登录后的即时通讯与语音通话连接, 以及未读消息数的显示.
 * 融云以当前用户的 uid 为 token 连接, 连上后发出 EventBus 标签 "connectrong";
 * 云之讯由 ConnectionService 以 uid 为 token 连接, 连上后 AppContext.mIfYunzhixunConnected 为 true.
 */
public class TokenUtil {

	private static final String TAG = "TokenUtil";

	/** 连接融云 (未登录时, 或已以当前用户连上时不连: 连上发出的 "connectrong" 又会来到这里) */
	public static void getToken(Context context) {
		if (AppContext.currentUser == null || TextUtils.isEmpty(AppContext.currentUser.uid)) {
			return;
		}
		RongIM im = RongIM.getInstance();
		// Skips only when already connected as this same uid; a connection under another user
		// falls through and reconnects as the current one.
		if (im != null && im.getCurrentConnectionStatus() == RongIM.ConnectionStatusListener.ConnectionStatus.CONNECTED
				&& AppContext.currentUser.uid.equals(im.getRongIMClient().getCurrentUserId())) {
			return;
		}
		RongIM.connect(AppContext.currentUser.uid, new RongIMClient.ConnectCallback() {
			@Override
			public void onSuccess(String userId) {
				Log.v(TAG, "融云连接成功 " + userId);
				// Subscribers to this tag that call getToken again hit the connected check above
				// and return at once.
				EventBus.getDefault().post("", "connectrong");
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				// Failure is only logged; nothing retries from here.
				Log.v(TAG, "融云连接失败 " + errorCode);
			}
		});
	}

	/** 登录后: 连接融云与云之讯 */
	public static void doAfterLogin(Activity activity) {
		getToken(activity);
		getFirstClient();
	}

	/** 启动通话服务并以当前用户连接云之讯 (未登录或已连接时不做) */
	public static void getFirstClient() {
		AppContext app = AppContext.getInstance();
		// Returns early when AppContext.mIfYunzhixunConnected is already true, when there is no
		// AppContext instance, or when no user is logged in.
		if (app == null || AppContext.mIfYunzhixunConnected || AppContext.currentUser == null
				|| TextUtils.isEmpty(AppContext.currentUser.uid)) {
			return;
		}
		app.startService(new Intent(app, ConnectionService.class));
		// The login request reaches the service as a broadcast carrying the uid under "sid_pwd".
		app.sendBroadcast(new Intent(UIDfineAction.ACTION_LOGIN).putExtra("sid_pwd", AppContext.currentUser.uid));
	}

	/** 未读消息数设为 count 并显示 (0 时隐藏) */
	public static void setUnReadCount(int count, TextView view) {
		// Negative counts clamp to 0, e.g. -3 becomes 0, which hides the badge.
		AppContext.unReadCount = Math.max(0, count);
		show(view);
	}

	/** 未读消息数减去 count 并显示 */
	public static void reduceUnReadCount(int count, TextView view) {
		// Subtraction stops at 0: unread 2 reduced by 5 gives 0, not -3.
		AppContext.unReadCount = Math.max(0, AppContext.unReadCount - count);
		show(view);
	}

	private static void show(TextView view) {
		// A null view still has the stored count updated; only the display is skipped.
		if (view == null) {
			return;
		}
		if (AppContext.unReadCount > 0) {
			view.setText(String.valueOf(AppContext.unReadCount));
			view.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so at 0 the badge takes no layout space.
			view.setVisibility(View.GONE);
		}
	}
}
