/*
 * Holds an account's total spending, total recharge and current balance as strings, together with
 * its history entries.
 */
package cn.com.calrito.ydt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：账户 余额
 */
public class AccountModel implements Serializable {
	/** 总消费 */
	public String totalPay;
	/** 总充值 */
	public String totalRecharge;
	/** 当前余额 */
	public String totalNow;

	/**
	 * Starts as an empty list rather than null, so entries can be added straight away.
	 */
	public List<AccountHistoryModel> historyList = new ArrayList<AccountHistoryModel>();
}
