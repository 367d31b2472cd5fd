/*
 * Read-only holder for a phone-number change; with no setters or constructor, nothing in this
 * class assigns its three fields.
 */
package cn.com.calrito.ydt.net.sync;

/**
 * 修改手机号参数: 用户 id, 新手机号, 验证码
 */
public class ModMobileNumSyncTaskBean {

	private String uid;
	private String mobileNo;
	private String valNo;

	public String getUid() {
		return uid;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public String getValNo() {
		return valNo;
	}
}
