/*
 * Stand-in for pjsip's pjsua2 Java binding (SWIG over the native pjproject, not on Maven Central):
 * no SIP traffic; an account registers and a call changes state as the app drives them (see
 * Account and Call). Only the members the app calls.
 */
package org.pjsip.pjsua2;

/** A call's audio; the received level is kept (0 = muted, 1 = as received). */
public class AudioMedia {
	private float rxLevel = 1.0f;

	public void adjustRxLevel(float level) throws Exception {
		rxLevel = level;
	}

	public float getRxLevel() {
		return rxLevel;
	}
}
