/*
 * Runs the check request on a new thread and waits for it with a time limit. The answer travels
 * through a one-element array that the thread writes and the caller reads after join.
 */
package com.cyvomex.check;

import cn.com.calrito.ydt.net.URLs;

import com.cyvomex.recognizer.RecognizerConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 识别服务对本应用的许可检查: 每次开始录音前问识别服务 (t=chk), 服务答 "0" 才可使用;
 * 服务答别的或问不到时视为被禁止
 */
public class AppChecker {

	public static boolean isBlocked() {
		// The array lets the anonymous Runnable hand back its result; it starts false, so no
		// answer means blocked.
		final boolean[] allowed = new boolean[1];
		// 在工作线程上访问网络, 主线程最多等 5 秒
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL("http://" + URLs.HOST_NAME + ":"
							+ RecognizerConfig.DEFAULT_PORT + "/speechtrans/servlet?t=chk").openConnection();
					// Three seconds each for connect and read; a non-200 reply leaves the flag
					// false.
					conn.setConnectTimeout(3000);
					conn.setReadTimeout(3000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						allowed[0] = "0".equals(in.readLine());
						in.close();
					}
				} catch (Exception e) {
					allowed[0] = false;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
		t.start();
		try {
			// Waits at most 5 seconds; if the request is still running, the flag read afterwards
			// is whatever the thread has set so far, false until an answer arrives.
			t.join(5000);
		} catch (InterruptedException e) {
			// An interrupted wait counts as blocked.
			return true;
		}
		return !allowed[0];
	}
}
