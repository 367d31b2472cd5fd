/*
 * Stand-in for UCSService of the UCPaaS VoIP SDK (not served on Maven Central). connect() reports
 * success to the ConnectionListeners, on the main looper (what a call then does: see UCSCall).
 * Test hook: setTestServiceAvailable(false) makes connect() report instead that the server could
 * not be reached (reason REASON_NO_SERVICE). The token (or client id) connected with names the
 * caller of the calls made.
 */
package com.yzx.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.reason.UcsReason;
import com.yzx.listenerInterface.ConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class UCSService {

	/** Reason of a failed connect: the VoIP server could not be reached (服务器错误). */
	public static final int REASON_NO_SERVICE = 300210;

	private static final Handler sMain = new Handler(Looper.getMainLooper());
	private static final List<ConnectionListener> sListeners = new ArrayList<ConnectionListener>();
	private static boolean sServiceAvailable = true;
	private static boolean sConnected;
	private static String sUser;

	/** Test hook: whether connect() succeeds (default true; false: no VoIP service). */
	public static synchronized void setTestServiceAvailable(boolean available) {
		sServiceAvailable = available;
	}

	static synchronized boolean isConnected() {
		return sConnected;
	}

	/** the token or client id of the connection: the caller of the calls made */
	static synchronized String user() {
		return sUser;
	}

	public static void init(Context context, boolean debug) {
	}

	public static synchronized void uninit() {
		sListeners.clear();
		sConnected = false;
		sUser = null;
		UCSCall.clearListeners();
	}

	public static synchronized void addConnectionListener(ConnectionListener listener) {
		if (listener != null && !sListeners.contains(listener)) {
			sListeners.add(listener);
		}
	}

	public static void connect(String sid, String sidPwd, String clientId, String clientPwd) {
		doConnect(clientId);
	}

	public static void connect(String host, String port, String sid, String sidPwd,
			String clientId, String clientPwd) {
		doConnect(clientId);
	}

	public static void connect(String token) {
		doConnect(token);
	}

	public static void connect(String host, String port, String token) {
		doConnect(token);
	}

	private static void doConnect(String user) {
		final boolean ok;
		final List<ConnectionListener> listeners;
		synchronized (UCSService.class) {
			ok = sServiceAvailable;
			sConnected = ok;
			sUser = ok ? user : null;
			listeners = new ArrayList<ConnectionListener>(sListeners);
		}
		sMain.post(new Runnable() {
			@Override
			public void run() {
				for (ConnectionListener l : listeners) {
					if (ok) {
						l.onConnectionSuccessful();
					} else {
						l.onConnectionFailed(new UcsReason(REASON_NO_SERVICE,
								"no VoIP service on this device"));
					}
				}
			}
		});
	}
}
