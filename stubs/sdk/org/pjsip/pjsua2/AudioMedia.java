/*
 * Stand-in for pjsip's pjsua2 Java binding (SWIG over the native pjproject, not on Maven Central):
 * no SIP traffic; an account registers and a call changes state as the app drives them (see
 * Account and Call). Only the members the app calls.
 */
package org.pjsip.pjsua2;

/** A call's audio; no audio flows here, so a level change has nothing to act on. */
public class AudioMedia {

	public void adjustRxLevel(float level) throws Exception {
	}
}
