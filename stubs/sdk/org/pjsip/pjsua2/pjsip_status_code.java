/*
 * Stand-in for pjsip's pjsua2 Java binding (SWIG over the native pjproject, not on Maven Central):
 * no SIP traffic; an account registers and a call changes state as the app drives them (see
 * Account and Call). Only the members the app calls.
 */
package org.pjsip.pjsua2;

public enum pjsip_status_code {
	PJSIP_SC_RINGING(180), PJSIP_SC_OK(200), PJSIP_SC_BAD_REQUEST(400), PJSIP_SC_NOT_FOUND(404),
	PJSIP_SC_BUSY_HERE(486), PJSIP_SC_DECLINE(603);

	private final int value;

	pjsip_status_code(int value) {
		this.value = value;
	}

	public final int swigValue() {
		return value;
	}
}
