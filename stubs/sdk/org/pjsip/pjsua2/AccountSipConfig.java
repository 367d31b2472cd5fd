/*
 * Stand-in for pjsip's pjsua2 Java binding (SWIG over the native pjproject, not on Maven Central):
 * no SIP traffic; an account registers and a call changes state as the app drives them (see
 * Account and Call). Only the members the app calls.
 */
package org.pjsip.pjsua2;

public class AccountSipConfig {
	private final AuthCredInfoVector authCreds = new AuthCredInfoVector();
	private final StringVector proxies = new StringVector();

	public AuthCredInfoVector getAuthCreds() {
		return authCreds;
	}

	public StringVector getProxies() {
		return proxies;
	}
}
