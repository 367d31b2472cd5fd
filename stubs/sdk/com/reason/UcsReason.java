/*
 * Stand-in for UcsReason of the UCPaaS VoIP SDK (not served on Maven Central): why a connection
 * or a call failed or ended, as a reason code and a message.
 */
package com.reason;

public class UcsReason {

	private int mReason;
	private String mMsg = "";

	public UcsReason() {
	}

	public UcsReason(int reason, String msg) {
		mReason = reason;
		mMsg = msg == null ? "" : msg;
	}

	public int getReason() {
		return mReason;
	}

	public String getMsg() {
		return mMsg;
	}
}
