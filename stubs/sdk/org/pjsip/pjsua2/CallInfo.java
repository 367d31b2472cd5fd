/*
 * Stand-in for pjsip's pjsua2 Java binding (SWIG over the native pjproject, not on Maven Central):
 * no SIP traffic; an account registers and a call changes state as the app drives them (see
 * Account and Call). Only the members the app calls.
 */
package org.pjsip.pjsua2;

public class CallInfo {
	private final int id;
	private final pjsip_inv_state state;

	CallInfo(int id, pjsip_inv_state state) {
		this.id = id;
		this.state = state;
	}

	public int getId() {
		return id;
	}

	public pjsip_inv_state getState() {
		return state;
	}
}
