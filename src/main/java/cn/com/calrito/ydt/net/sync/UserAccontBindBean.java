/*
 * Account bind or unbind parameters with plain accessors. cardstype is the only field without a
 * setter.
 */
package cn.com.calrito.ydt.net.sync;

/**
 * 绑定/解绑收款账户参数: action 0 绑定, 1 解绑
 */
public class UserAccontBindBean {

	private String uid;
	private String realname;
	private String cardsnum;
	/**
	 * Starts as "" rather than null and has no setter, so a reader always gets a non-null string.
	 */
	private String cardstype = "";
	/**
	 * Primitive int, so a bean that is never given setAction has action 0, which means bind.
	 */
	private int action;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getCardsnum() {
		return cardsnum;
	}

	public void setCardsnum(String cardsnum) {
		this.cardsnum = cardsnum;
	}

	public String getCardstype() {
		return cardstype;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}
}
