/*
 * Holds one entry of an account's balance history as five strings, filled either through the
 * all-fields constructor or field by field after the no-argument one.
 */
package cn.com.calrito.ydt.bean;

import java.io.Serializable;

/**
 * 类说明：账户余额交易历史记录
 */
public class AccountHistoryModel implements Serializable {
	public String time;
	/** 交易说明 */
	public String detail;
	/** 交易类型 （交易 或 充值） */
	public String type;
	/** 交易金额 */
	public String amount;
	/** 交易之后剩余金额 */
	public String remainAmount;

	public AccountHistoryModel(String time, String detail, String type, String amount, String remainAmount) {
		this.time = time;
		this.detail = detail;
		this.type = type;
		this.amount = amount;
		this.remainAmount = remainAmount;
	}

	public AccountHistoryModel() {
		super();
	}
}
