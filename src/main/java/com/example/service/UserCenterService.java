/*
 * Fetches the agent's phone settings over HTTP and hands the NetResult to the given Handler. The
 * call blocks while the request runs, so it belongs off the main thread; the handler then reads
 * the result on its own looper.
 */
package com.example.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.comlib.net.HttpPostUtil;
import com.example.comlib.net.NetResult;

/**
 * 呼叫中心的用户接口: 结果 (NetResult) 放在消息的 "result" 里交给 handler, 消息号为 what
 */
public class UserCenterService {

	private final Context context;
	private final Handler handler;
	private final int what;

	public UserCenterService(Context context, Handler handler, int what) {
		this.context = context;
		this.handler = handler;
		this.what = what;
	}

	/** 取座席的电话 (SIP) 设置; 在调用者的线程上访问网络 */
	public void phone(String companynum, String phonenum, String username) {
		HttpPostUtil post = new HttpPostUtil(Constants.HTTP_METHOD_GET_SIP_CONF, null, null);
		post.AddParam("companynum", companynum);
		post.AddParam("phonenum", phonenum);
		post.AddParam("username", username);
		// Execute blocks until the request is done, and its result is sent as it is, whatever it
		// holds.
		NetResult result = post.Execute();
		Message msg = handler.obtainMessage(what);
		Bundle b = new Bundle();
		b.putSerializable("result", result);
		msg.setData(b);
		// Queues the message; the handler processes it on its looper's thread, not here.
		handler.sendMessage(msg);
	}
}
