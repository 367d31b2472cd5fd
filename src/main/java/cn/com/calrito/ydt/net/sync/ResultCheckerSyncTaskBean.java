/*
 * Mutable holder of three Strings with plain getters and setters. result keeps the payment
 * plugin's return text exactly as given; this class parses none of it.
 */
package cn.com.calrito.ydt.net.sync;

/**
 * 支付结果校验的参数 (ResultCheckerSyncTask): 用户, 支付方式, 支付插件返回的结果
 */
public class ResultCheckerSyncTaskBean {
	private String userID;
	private String payType;
	private String result;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
