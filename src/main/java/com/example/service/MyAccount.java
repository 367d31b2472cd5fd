/*
 * Account subclass that keeps its config and forwards each registration change, as code, reason
 * and expiration, to PjsApp's observer.
 */
package com.example.service;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.OnRegStateParam;

/**
 * SIP 账号: 注册结果交给 PjsApp 的观察者
 */
public class MyAccount extends Account {

	public AccountConfig cfg;

	public MyAccount(AccountConfig config) {
		cfg = config;
	}

	@Override
	public void onRegState(OnRegStateParam prm) {
		// The observer is static and set by PjsApp.init; before that, registration events are
		// dropped.
		if (PjsApp.observer != null) {
			PjsApp.observer.notifyRegState(prm.getCode(), prm.getReason(), prm.getExpiration());
		}
	}
}
