/*
 * Forwards WebSocket events to a WebSocketEngine. A connect resets state and sends the start
 * message, and incoming messages go to handleMessage. A disconnect or error closes the connection,
 * resets state and signals end.
 */
package com.cyvomex.recognizer.net;

import android.util.Log;

import com.cyvomex.recognizer.net.websocket.WebSocketListener;

final class RecognizerSocketListener implements WebSocketListener {
	final WebSocketEngine owner;

	RecognizerSocketListener(WebSocketEngine paramDataChecker) {
		this.owner = paramDataChecker;
	}

	@Override
	public final void onDisconnect(int paramInt, String paramString) {
		Log.e("WebSocket", "disconnect code : " + paramInt + "reason "
				+ paramString);

		this.owner.closeConnection();
		this.owner.resetState();
		this.owner.sendEnd();
	}

	@Override
	public final void onError(Exception paramException) {
		Log.e("WebSocket", "on error:" + paramException.getMessage());
		paramException.printStackTrace();
		this.owner.closeConnection();
		this.owner.resetState();
		// Unlike onDisconnect, an error also reports result code -3 with no text before the end
		// signal.
		this.owner.sendResult(null, -3, null);
		this.owner.sendEnd();
	}

	@Override
	public final void onMessage(String paramString) {
		Log.e("WebSocket", "Message received:" + paramString);
		this.owner.handleMessage(paramString);
	}

	@Override
	public final void onConnect() {
		this.owner.resetState();
		String str = this.owner.buildStartMessage();
		// Sent through the static sendMessage, not through owner.
		WebSocketEngine.sendMessage(str);
	}

	@Override
	public final void onRawData() {
		Log.e("WebSocket", "raw data received");
	}
}
