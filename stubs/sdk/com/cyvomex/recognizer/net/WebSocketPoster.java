/*
 * Stand-in for the speech cloud's WebSocket engine (its client and protocol are not in the tree,
 * and the cloud can't be reached here): a recognition sent through it reports that the service
 * failed (result code -3) and ends, as the engine does when its connection fails. The default
 * engine (EngineFactory.posterType) is the HTTP one; nothing in the app selects this one.
 */
package com.cyvomex.recognizer.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;

public class WebSocketPoster extends AbstractEngine {

	public WebSocketPoster(Context context) {
		super(context);
	}

	private boolean fail() {
		sendResult(null, -3, null);
		sendEnd();
		return false;
	}

	@Override
	public void clearCookie() {
	}

	@Override
	public void finish() {
	}

	@Override
	public boolean isRunning() {
		return false;
	}

	@Override
	public boolean sendAll(ByteArrayOutputStream data) {
		return fail();
	}

	@Override
	public boolean sendData(ByteArrayOutputStream data) {
		return fail();
	}

	@Override
	public void setHost(String host) {
	}

	@Override
	public void setKey(String key) {
	}

	@Override
	public void setMethodName(String name) {
	}

	@Override
	public void setPacketSize(Integer size) {
	}

	@Override
	public void setParams(String a, String b, String c, String d, String e) {
	}

	@Override
	public void setPath(String path) {
	}

	@Override
	public void setPort(int port) {
	}

	@Override
	public void setReadTimeout(Integer timeout) {
	}

	@Override
	public void setToken(String token) {
	}

	@Override
	public boolean streamData(ByteArrayOutputStream data, boolean last) {
		return fail();
	}
}
