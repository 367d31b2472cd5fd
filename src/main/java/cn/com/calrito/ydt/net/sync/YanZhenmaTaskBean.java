/*
 * Three read-only strings with no setters or constructor; nothing in this class assigns them, so
 * they stay null unless they are filled from outside.
 */
package cn.com.calrito.ydt.net.sync;

/**
 * 手机验证参数
 */
public class YanZhenmaTaskBean {

	private String operationmethod;
	private String userinfo;
	private String operationtype;

	public String getOperationmethod() {
		return operationmethod;
	}

	public String getUserinfo() {
		return userinfo;
	}

	public String getOperationtype() {
		return operationtype;
	}
}
