/*
 * Call subclass that passes itself to the observer PjsApp.init installed on every state change;
 * nothing is sent when no observer is set.
 */
package com.example.service;

import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.OnCallStateParam;

/**
 * 一路通话: 状态变化交给 PjsApp 的观察者; amm 是通话的声音 (静音时调低接收音量)
 */
public class MyCall extends Call {

	public AudioMedia amm = new AudioMedia();

	public MyCall(MyAccount acc, int call_id) {
		super(acc, call_id);
	}

	@Override
	public void onCallState(OnCallStateParam prm) {
		if (PjsApp.observer != null) {
			PjsApp.observer.notifyCallState(this);
		}
	}
}
