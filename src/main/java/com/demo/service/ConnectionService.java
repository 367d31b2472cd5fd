/*
 * Runs a background Android service that connects the voice-call SDK and relays its events to the
 * rest of the app as broadcasts. A receiver registered in onCreate takes login and dial intents;
 * login extras are kept in fields and passed to a worker thread that connects. SDK callbacks then
 * come back into this class and are turned into broadcasts for connection results, call states,
 * call time and file-send progress. A Timer started on answer and stopped on hang-up drives the
 * call clock through the shared second, minute and hour fields.
 */
package com.demo.service;

import cn.com.calrito.ydt.net.URLs;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import cn.com.calrito.ydt.app.AppContext;

import com.demo.AudioCallActivity;
import com.demo.tools.LoginConfig;
import com.reason.UcsReason;
import com.yzx.api.CallType;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSCameraType;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.CallStateListener;
import com.yzx.listenerInterface.ConnectionListener;
import com.yzx.listenerInterface.MessageListener;
import com.yzx.tcp.packet.UcsMessage;
import com.yzx.tcp.packet.UcsStatus;
import com.yzx.tools.CustomLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ConnectionService extends Service implements ConnectionListener,
		CallStateListener, MessageListener {

	/**
	 * Static, so it outlives a single service instance within the process; onCreate empties it,
	 * and nothing in this class adds entries.
	 */
	public static HashMap<String, UcsStatus> mapstatus = new HashMap<String, UcsStatus>();

	/**
	 * Credentials from the latest account-login intent; onConnectionSuccessful reads cliend_id to
	 * persist it, and a token login sets all four to null.
	 */
	private String cliend_id;
	private String cliend_pwd;
	private String sid;
	private String sid_pwd;

	private BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.yzx.login")) {
				UCSCall.hangUp(""); // 先挂断当前通话
				// Two login forms: id plus password extras mean account login, otherwise a lone
				// sid_pwd extra is treated as a token.
				if (intent.hasExtra("cliend_id")
						&& intent.hasExtra("cliend_pwd")) {
					cliend_id = intent.getStringExtra("cliend_id");
					cliend_pwd = intent.getStringExtra("cliend_pwd");
					sid = intent.getStringExtra("sid");
					sid_pwd = intent.getStringExtra("sid_pwd");
					CustomLog.i("TCP", "CLIENT_ID:" + cliend_id);
					// The fields are overwritten even when the id or password is missing or empty,
					// but no connection is started in that case.
					if (cliend_id != null && cliend_id.length() > 0
							&& cliend_pwd != null && cliend_pwd.length() > 0) {
						// Index 1 passes a null host so the SDK's default server is used; any
						// other index connects to URLs.HOST_NAME on port 8887.
						if (LoginConfig.getCurrentConnectIndex(ConnectionService.this) == 1) {
							CustomLog.i("TCP", "CONNECT TRUCK ... ");
							connectionService(null, null, sid, sid_pwd, cliend_id,
									cliend_pwd);
						} else {
							CustomLog.i("TCP", "CONNECT TEST ... ");
							connectionService("http://" + URLs.HOST_NAME, "8887", sid, sid_pwd,
									cliend_id, cliend_pwd);
						}
					}
				} else if (intent.hasExtra("sid_pwd")) {
					// Clearing the account fields stops onConnectionSuccessful from saving a stale
					// client id after a token login.
					cliend_id = null;
					cliend_pwd = null;
					sid = null;
					sid_pwd = null;
					String token = intent.getStringExtra("sid_pwd");
					CustomLog.i("TCP", "TOKEN RECEIVED");
					connectionService(null, null, token);
				}

			} else if (intent.getAction().equals("com.yzx.dial")) {
				// A missing type extra defaults to 1 (VOIP); 0 dials DIRECT, 5 dials CALL_AUTO,
				// and any other value dials nothing.
				int type = intent.getIntExtra("type", 1);
				String phone = intent.getStringExtra("result");
				if (intent.hasExtra("fromsernum")) {
					intent.getStringExtra("fromsernum");
				}
				if (intent.hasExtra("tosernum")) {
					intent.getStringExtra("tosernum");
				}
				switch (type) {
				case 0:
					UCSCall.dial(ConnectionService.this, CallType.DIRECT,
							phone);
					break;
				case 1:
					UCSCall.dial(ConnectionService.this, CallType.VOIP,
							phone);
					break;
				case 5:
					UCSCall.dial(ConnectionService.this, CallType.CALL_AUTO,
							phone);
					break;
				}
			} else if (intent.getAction().equals("com.yzx.logout")) {// 主动退出登录
			}
		}
	};
	private int second = 0;
	private int minute = 0;
	private int hour = 0;
	private Timer timer = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Entries left by an earlier instance in the same process are dropped before the SDK
		// starts.
		mapstatus.clear();
		// Both listeners are added before UCSService.init runs.
		UCSService.addConnectionListener(this);
		UCSCall.addCallStateListener(this);
		UCSService.init(this, true);
		IntentFilter ift = new IntentFilter();
		ift.addAction("com.yzx.login");
		ift.addAction("com.yzx.dial");
		// Only senders holding the app's signature permission reach the login and dial actions.
		registerReceiver(br, ift, "cn.com.calrito.ydt.permission.VOIP", null);
	}

	@Override
	public void onDestroy() {
		CustomLog.i("TCP", "onDestroy ... ");
		unregisterReceiver(br);
		// 退出SDK，释放资源信息。
		UCSService.uninit();
		// Ends the whole app process once the SDK is released, so static state such as mapstatus
		// goes with it.
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}

	@Override
	public void onConnectionSuccessful() {// 连接云之讯连接成功后的回调
        // Other code can poll this flag; the broadcast that follows reports 0 for success, while
        // the failure path sends 1 plus the reason code.
        AppContext.mIfYunzhixunConnected = true;
		sendBroadcast(new Intent("com.yzx.tcp_login_response").putExtra(
				"result", 0));
		CustomLog.i("TCP", "CONNECTION_SUCCESS ... ");
		// Only an account login leaves cliend_id set, so a token login saves nothing here.
		if (cliend_id != null && cliend_id.length() > 0) {
			LoginConfig.saveCurrentClientId(ConnectionService.this, cliend_id);
		}
	}

	@Override
	public void onConnectionFailed(UcsReason reason) {//连接云之讯失败
        AppContext.mIfYunzhixunConnected = false;
		CustomLog.i("TCP", "CONNECTION_FAILED:" + reason.getReason());
		if (reason.getMsg().length() > 0)
			CustomLog.i("TCP", "CONNECTION_FAILED:" + reason.getMsg());
		sendBroadcast(new Intent("com.yzx.tcp_login_response").putExtra(
				"result", 1).putExtra("reason", reason.getReason()));
	}

	/**
	 * 连接云之讯服务器，host为空时使用默认服务器
	 */
	public void connectionService(final String host, final String port,
			final String sid, final String sidPwd, final String cliend_id,
			final String cliend_pwd) {
		// A broadcast receiver registered without a handler runs on the main thread, so the
		// connect call is moved to a new thread on every request.
		new Thread(new Runnable() {
			public void run() {
				// A null or empty host selects the SDK overload without host and port; port is
				// only used together with a host.
				if (host != null && host.length() > 0) {
					UCSService.connect(host, port, sid, sidPwd, cliend_id,
							cliend_pwd);
				} else {
					UCSService.connect(sid, sidPwd, cliend_id, cliend_pwd);
				}
			}
		}).start();
	}

	/**
	 * 使用Token连接云之讯服务器，host为空时使用默认服务器
	 */
	public void connectionService(final String host, final String port,
			final String token) {
		new Thread(new Runnable() {
			public void run() {
				if (host != null && host.length() > 0) {
					UCSService.connect(host, port, token);
				} else {
					UCSService.connect(token);
				}
			}
		}).start();
	}

	/**
	 * 呼叫计时
	 */
	public void startCallTimer() {
		// Cancelling first leaves only one clock ticking; a cancelled Timer cannot be rescheduled,
		// which is why a fresh one is built.
		stopCallTimer();
		if (timer == null)
			timer = new Timer();
		second = 0;
		minute = 0;
		hour = 0;
		// Delay 0 and period 1000 ms: the first tick fires at once and already increments to 1, so
		// the first broadcast reads "00:01".
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// Example: after 75 ticks minute is 1 and second 15, giving "01:15" with
				// callduration 75; after 3725 ticks it gives "01:02:05" with callduration 3725.
				StringBuffer timer = new StringBuffer();
				second++;
				if (second >= 60) {
					minute++;
					second = 0;
				}
				// This check follows the seconds carry, so at tick 3600 second wraps to 0, minute
				// goes from 59 to 60 and wraps too, and hour becomes 1 in the same tick.
				if (minute >= 60) {
					hour++;
					minute = 0;
				}
				// The hour part is left out entirely until the first full hour.
				if (hour != 0) {
					if (hour < 10)
						timer.append(0);
					timer.append(hour);
					timer.append(":");
				}
				if (minute < 10)
					timer.append(0);
				timer.append(minute);
				timer.append(":");
				if (second < 10)
					timer.append(0);
				timer.append(second);
				sendBroadcast(new Intent("com.yzx.call_time").putExtra(
						"callduration", hour * 60 * 60 + minute * 60
								+ second).putExtra("timer", timer.toString()));
			}
		}, 0, 1000);
	}

	/**
	 * 停止呼叫计时
	 */
	public void stopCallTimer() {
		// Does nothing when no timer is running; nulling the field makes startCallTimer build a
		// new Timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 振铃
	 */
	@Override
	public void onAlerting(String current_id) {
		CustomLog.i("TCP", "onAlerting CURRENT_ID:" + current_id);
		// Uses the same action and extra key as voipSwitch, so one UI receiver handles ringing and
		// failures alike.
		sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state",
				300247));
	}

	@Override
	public void onAnswer(String current_id) {
		CustomLog.i("TCP", "onAnswer CURRENT_ID:" + current_id);
		// The UI hears of the answer before the clock starts, and the first timer broadcast
		// follows at once.
		sendBroadcast(new Intent("com.yzx.answer"));
		// 开始计时
		startCallTimer();
	}

	@Override
	public void onDialFailed(String current_id, UcsReason reason) {
		CustomLog.i("TCP", "onDialFailed CURRENT_ID:" + current_id
				+ "          SERVICE:" + reason.getReason() + "   MSG:"
				+ reason.getMsg());
		voipSwitch(reason);

	}

	@Override
	public void onHangUp(String current_id, UcsReason reason) {
		// Ringing is stopped before the reason is relayed, and the clock is stopped last.
		UCSCall.stopCallRinging();
		CustomLog.i("TCP", "onHangUp CURRENT_ID:" + current_id
				+ "          SERVICE:" + reason.getReason());
		voipSwitch(reason);
		stopCallTimer();
	}

	/**
	 * 语音状态变更时，将状态码广播给界面
	 */
	private void voipSwitch(UcsReason reason) {
		// Listed codes are forwarded unchanged except 300215, sent as 300214, and 300224, sent as
		// 300220; codes 10000–20000 are only logged, 300233–300243 inclusive are forwarded as they
		// are, and any other code sends nothing.
		switch (reason.getReason()) {
		case 300210:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state",
					300210));
			break;

		case 300211:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state",
					300211));
			break;

		case 300212:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state",
					300212));
			break;

		case 300213:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state",
					300213));
			break;

		case 300214:
		case 300215:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state",
					300214));
			break;

		case 300216:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state",
					300216));
			break;

		case 300217:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state",
					300217));
			break;

		case 300218:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state",
					300218));
			break;

		case 300219:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state",
					300219));
			break;

		case 300220:
		case 300224:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state",
					300220));
			break;

		case 300221:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state",
					300221));
			break;

		case 300222:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state",
					300222));
			break;

		case 300223:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state",
					300223));
			break;

		case 300225:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state",
					300225));
			break;

		case 300226:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state",
					300226));
			break;

		case 300248:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state",
					300248));
			break;

		case 300249:
			sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state",
					300249));
			break;
		default:
			if (reason.getReason() >= 10000 && reason.getReason() <= 20000) {
				CustomLog.i("TCP", "KC_REASON:" + reason.getReason());

			} else if (reason.getReason() >= 300233
					&& reason.getReason() <= 300243) {
				sendBroadcast(new Intent("com.yzx.dial.state").putExtra(
						"state", reason.getReason()));

			}
			break;
		}

	}

	@Override
	public void onIncomingCall(String current_id, String type,
			String nike_name, String fromSerNum, String callSid) {
		Intent intent = new Intent();
		// Only type "0" opens the call screen; other types are ignored, and nike_name is passed on
		// as the phone number.
		if (type.equals("0")) {
			intent.setClass(ConnectionService.this, AudioCallActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Service context.
			intent.putExtra("phoneNumber", nike_name).setFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("inCall", true);
			startActivity(intent);
		}
	}

	/**
	 * The message send and receive callbacks do nothing; only file-send progress below is relayed.
	 */
	@Override
	public void onReceiveUcsMessage(UcsReason reason, UcsMessage message) {
	}

	@Override
	public void onSendUcsMessage(UcsReason reason, UcsMessage message) {
	}

	@Override
	public void onSendFileProgress(int progress) {
		CustomLog.d("TCP", "发送文件进度:" + progress);
		// The progress value travels under the "result" key on its own action.
		sendBroadcast(new Intent("com.yzx.send_file").putExtra("result",
				progress));
	}

	@Override
	public void onDownloadAttachedProgress(String messageBody,
			String videoAudioFileSize, int downloadSize, int progress) {

	}

	@Override
	public void onUserState(ArrayList arg0) {

	}

	@Override
	public void onCameraCapture(String arg0) {

	}

	@Override
	public void onDTMF(int arg0) {

	}

	/**
	 * 当网络状态变化时回调
	 */
	@Override
	public void onNetWorkState(int arg0) {

	}

	@Override
	public void onRemoteCameraMode(UCSCameraType arg0) {

	}

	/**
	 * Both audio data hooks return 0 and leave the buffer untouched.
	 */
	@Override
	public int readRecordingData(byte[] arg0, int arg1) {
		return 0;
	}

	@Override
	public int writePlayoutData(byte[] arg0, int arg1) {
		return 0;
	}

	@Override
	public void initRecording(int arg0, int arg1, int arg2) {

	}

	@Override
	public void initPlayout(int arg0, int arg1, int arg2) {

	}

}
