/*
 * Stand-in for pjsip's pjsua2 Java binding (SWIG over the native pjproject, not on Maven Central):
 * no SIP traffic; an account registers and a call changes state as the app drives them (see
 * Account and Call). Only the members the app calls.
 */
package org.pjsip.pjsua2;

/**
 * A SIP account. setRegistration(true) registers when the config names a registrar (a "sip:"
 * URI) and a credential: onRegState reports 200 with an expiration of 300 s; with no credential
 * it reports 404; unregistering reports 200 with expiration 0. A registrar that is no "sip:" URI
 * throws, as pjsua2 does.
 */
public class Account {
	AccountConfig config;
	boolean registered;
	boolean deleted;

	public void create(AccountConfig cfg) throws Exception {
		config = cfg;
	}

	public void modify(AccountConfig cfg) throws Exception {
		if (deleted) {
			throw new Exception("account deleted");
		}
		config = cfg;
	}

	public void setRegistration(boolean renew) throws Exception {
		if (deleted || config == null) {
			throw new Exception("account deleted");
		}
		// Both branches call onRegState synchronously on the caller's thread, before
		// setRegistration returns; pjsua2 calls it later, from its own thread, once the registrar
		// has answered.
		if (!renew) {
			registered = false;
			onRegState(new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK, "OK", 0));
			return;
		}
		String registrar = config.getRegConfig().getRegistrarUri();
		if (registrar == null || !registrar.startsWith("sip:")) {
			throw new Exception("Invalid URI: " + registrar);
		}
		registered = !config.getSipConfig().getAuthCreds().isEmpty();
		if (registered) {
			onRegState(new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK, "OK", 300));
		} else {
			onRegState(new OnRegStateParam(pjsip_status_code.PJSIP_SC_NOT_FOUND, "Not Found", 300));
		}
	}

	public boolean isRegistered() {
		return registered && !deleted;
	}

	public void delete() {
		registered = false;
		deleted = true;
	}

	public void onRegState(OnRegStateParam prm) {
	}
}
