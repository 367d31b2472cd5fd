/*
 * Keeps the accounts it created and the observer that the account and call classes report to; init
 * must run before events can reach anyone.
 */
package com.example.service;

import org.pjsip.pjsua2.AccountConfig;

import java.util.ArrayList;

/**
 * pjsua2 应用: 账号表, 以及收到注册 / 来电 / 通话状态时通知的观察者 (电话服务)
 */
public class PjsApp {

	/**
	 * Static and package-private, so MyAccount and MyCall can read it; one observer serves all
	 * instances, and the last init wins.
	 */
	static PjsAppObserver observer;

	public ArrayList<MyAccount> accList = new ArrayList<MyAccount>();

	private String appDir;

	public void init(PjsAppObserver obs, String app_dir) {
		observer = obs;
		appDir = app_dir;
	}

	public MyAccount addAcc(AccountConfig cfg) {
		MyAccount acc = new MyAccount(cfg);
		try {
			// If creation fails, null is returned and the account is not listed.
			acc.create(cfg);
		} catch (Exception e) {
			return null;
		}
		accList.add(acc);
		return acc;
	}

	public void deinit() {
		for (MyAccount acc : accList) {
			// deinit deletes every listed account, then empties the list.
			acc.delete();
		}
		accList.clear();
	}
}
