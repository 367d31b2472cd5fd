/*
 * Payment setup parameters. It is Serializable so a whole instance can be put into an Intent
 * bundle and read back on the next payment screen; all fields start null or 0 and are set one by
 * one through setters.
 */
package cn.com.calrito.ydt.net.sync;

import java.io.Serializable;

/**
 * 支付初始化参数, 也在支付界面之间通过 Intent 传递
 */
public class PayInitSyncTaskBean implements Serializable {

	/**
	 * Fixed so an instance written by one build deserializes in another; changing field types
	 * breaks that match.
	 */
	private static final long serialVersionUID = 1L;

	private String userID;
	private String payType;
	/**
	 * Kept as text; the release flow passes its total including fees, e.g. "115.0".
	 */
	private String money;
	private String taskId;
	/**
	 * Primitive, so an unset task type reads as 0, which is also the value the release flow sets
	 * explicitly.
	 */
	private int taskType;
	private String payProductName;
	private String payProductDesc;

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

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public String getPayProductName() {
		return payProductName;
	}

	public void setPayProductName(String payProductName) {
		this.payProductName = payProductName;
	}

	public String getPayProductDesc() {
		return payProductDesc;
	}

	public void setPayProductDesc(String payProductDesc) {
		this.payProductDesc = payProductDesc;
	}
}
