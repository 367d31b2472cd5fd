/*
 * Stand-in for pjsip's pjsua2 Java binding (SWIG over the native pjproject, not on Maven Central):
 * no SIP traffic; an account registers and a call changes state as the app drives them (see
 * Account and Call). Only the members the app calls.
 */
package org.pjsip.pjsua2;

public class AccountConfig {
	private final AccountRegConfig regConfig = new AccountRegConfig();
	private final AccountSipConfig sipConfig = new AccountSipConfig();
	private final AccountVideoConfig videoConfig = new AccountVideoConfig();
	private final AccountNatConfig natConfig = new AccountNatConfig();

	/** no SIP traffic, so the account's URI goes nowhere */
	public void setIdUri(String v) {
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
