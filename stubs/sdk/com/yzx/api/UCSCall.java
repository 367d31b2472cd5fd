/*
 * Stand-in for UCSCall of the UCPaaS VoIP SDK (not served on Maven Central). No call can be
 * placed here: dial() reports onDialFailed to the CallStateListeners on the main looper, with
 * reason 300223 (not authenticated: UCSService never connected) or, when a test made connect()
 * succeed, 300214 (the called number is not online). No call is ever answered, so hangUp() has
 * nothing to end; the ringing and speaker calls play nothing.
 */
package com.yzx.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.reason.UcsReason;
import com.yzx.listenerInterface.CallStateListener;

import java.util.ArrayList;
import java.util.List;

public class UCSCall {

	public static final int REASON_NOT_AUTHENTICATED = 300223;
	public static final int REASON_CALLEE_OFFLINE = 300214;

	private static final Handler sMain = new Handler(Looper.getMainLooper());
	private static final List<CallStateListener> sListeners = new ArrayList<CallStateListener>();

	public static synchronized void addCallStateListener(CallStateListener listener) {
		if (listener != null && !sListeners.contains(listener)) {
			sListeners.add(listener);
		}
	}

	static synchronized void clearListeners() {
		sListeners.clear();
	}

	public static void dial(Context context, CallType type, final String phone) {
		final List<CallStateListener> listeners;
		synchronized (UCSCall.class) {
			listeners = new ArrayList<CallStateListener>(sListeners);
		}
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

	public static void hangUp(String callId) {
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
