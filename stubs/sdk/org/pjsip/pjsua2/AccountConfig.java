/*
 * Stand-in for pjsip's pjsua2 Java binding (SWIG over the native pjproject, not on Maven Central):
 * no SIP traffic; an account registers and a call changes state as the app drives them (see
 * Account and Call). Only the members the app calls.
 */
package org.pjsip.pjsua2;

public class AccountConfig {
	private String idUri = "";
	private final AccountRegConfig regConfig = new AccountRegConfig();
	private final AccountSipConfig sipConfig = new AccountSipConfig();
	private final AccountVideoConfig videoConfig = new AccountVideoConfig();
	private final AccountNatConfig natConfig = new AccountNatConfig();

	public void setIdUri(String v) {
		idUri = v;
	}

	public String getIdUri() {
		return idUri;
	}

	public AccountRegConfig getRegConfig() {
		return regConfig;
	}

	public AccountSipConfig getSipConfig() {
		return sipConfig;
	}

	public AccountVideoConfig getVideoConfig() {
		return videoConfig;
	}

	public AccountNatConfig getNatConfig() {
		return natConfig;
	}
}
