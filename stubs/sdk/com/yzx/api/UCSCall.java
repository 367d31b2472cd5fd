/*
 * Stand-in for UCSCall of the UCPaaS VoIP SDK (not served on Maven Central). The called number
 * answers a connected caller: the call rings (onAlerting, half a second after dial), is answered
 * (onAnswer, a second later) and ends at hangUp() (onHangUp, reason 300225: hung up by oneself);
 * then the VoIP cloud's record of it (caller: the token UCSService connected with, callee: the
 * number dialled, seconds talked) goes to the stub server's ucpaas/callRecord. dial() reports
 * onDialFailed to the CallStateListeners on the main looper instead, with reason 300223 (not
 * authenticated: UCSService not connected) or, when a test's setTestCalleeAnswers(false) says so,
 * 300214 (the called number is not online). The ringing and speaker calls play nothing.
 */
package com.yzx.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.reason.UcsReason;
import com.yzx.listenerInterface.CallStateListener;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UCSCall {

	public static final int REASON_NOT_AUTHENTICATED = 300223;
	public static final int REASON_CALLEE_OFFLINE = 300214;
	public static final int REASON_HUNG_UP = 300225;

	private static final Handler sMain = new Handler(Looper.getMainLooper());
	private static final List<CallStateListener> sListeners = new ArrayList<CallStateListener>();
	private static boolean sCalleeAnswers = true;
	/** the number of the call in progress (null: none) and when it was answered (0: not yet) */
	private static String sCallee;
	private static long sAnsweredAt;

	public static synchronized void addCallStateListener(CallStateListener listener) {
		if (listener != null && !sListeners.contains(listener)) {
			sListeners.add(listener);
		}
	}

	static synchronized void clearListeners() {
		sListeners.clear();
		sCallee = null;
	}

	/** Test hook: whether a called number answers a connected caller (default true; false: not online). */
	public static synchronized void setTestCalleeAnswers(boolean answers) {
		sCalleeAnswers = answers;
	}

	private static synchronized List<CallStateListener> listeners() {
		return new ArrayList<CallStateListener>(sListeners);
	}

	public static void dial(Context context, CallType type, final String phone) {
		final boolean rings;
		synchronized (UCSCall.class) {
			if (phone != null && phone.equals(sCallee)) {
				return; // already calling it (the app dials, and asks its service to dial)
			}
			rings = phone != null && UCSService.isConnected() && sCalleeAnswers;
			if (rings) {
				sCallee = phone;
				sAnsweredAt = 0;
			}
		}
		if (rings) {
			sMain.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (inProgress(phone, false)) {
						for (CallStateListener l : listeners()) {
							l.onAlerting(phone);
						}
					}
				}
			}, 500);
			sMain.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (inProgress(phone, true)) {
						for (CallStateListener l : listeners()) {
							l.onAnswer(phone);
						}
					}
				}
			}, 1500);
			return;
		}
		final List<CallStateListener> listeners = listeners();
		final UcsReason reason = UCSService.isConnected()
				? new UcsReason(REASON_CALLEE_OFFLINE, "the called number is not online")
				: new UcsReason(REASON_NOT_AUTHENTICATED, "not connected to the VoIP service");
		sMain.post(new Runnable() {
			@Override
			public void run() {
				for (CallStateListener l : listeners) {
					l.onDialFailed(phone, reason);
				}
			}
		});
	}

	/** whether the call to phone still goes on; answer: it is answered now */
	private static synchronized boolean inProgress(String phone, boolean answer) {
		if (!phone.equals(sCallee)) {
			return false;
		}
		if (answer) {
			sAnsweredAt = System.currentTimeMillis();
		}
		return true;
	}

	public static void hangUp(String callId) {
		final String callee;
		final long answeredAt;
		synchronized (UCSCall.class) {
			callee = sCallee;
			answeredAt = sAnsweredAt;
			sCallee = null;
			sAnsweredAt = 0;
		}
		if (callee == null) {
			return;
		}
		sMain.post(new Runnable() {
			@Override
			public void run() {
				for (CallStateListener l : listeners()) {
					l.onHangUp(callee, new UcsReason(REASON_HUNG_UP, "hung up"));
				}
			}
		});
		if (answeredAt > 0) {
			final String caller = UCSService.user();
			final long seconds = (System.currentTimeMillis() - answeredAt) / 1000;
			new Thread(new Runnable() {
				@Override
				public void run() {
					record(caller, callee, seconds);
				}
			}, "ucpaas-record").start();
		}
	}

	/** the VoIP cloud's record of a finished call, on the stub server */
	private static void record(String caller, String callee, long seconds) {
		try {
			String form = "caller=" + URLEncoder.encode(caller == null ? "" : caller, "UTF-8") + "&callee="
					+ URLEncoder.encode(callee, "UTF-8") + "&seconds=" + seconds;
			String base = System.getProperty("ydt.server", "http://127.0.0.1:8090/");
			HttpURLConnection c = (HttpURLConnection) new URL(base + "ucpaas/callRecord").openConnection();
			try {
				c.setConnectTimeout(5000);
				c.setReadTimeout(10000);
				c.setDoOutput(true);
				c.setRequestMethod("POST");
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = c.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
				c.getResponseCode();
			} finally {
				c.disconnect();
			}
		} catch (Exception e) {
			Log.e("UCSCall", "callRecord", e);
		}
	}

	public static void setSpeakerphone(boolean on) {
	}

	public static void startRinging(boolean incoming) {
	}

	public static void stopRinging() {
	}

	public static void startCallRinging(String toneFile) {
	}

	public static void stopCallRinging() {
	}
}
