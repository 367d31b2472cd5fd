/*
 * Carries the uid, new password and valNo that ResetPwdSyncTask reads from a SyncTaskInfo's data
 * and passes to AppContext.modifyPsw.
 */
package cn.com.calrito.ydt.net.sync;

public class ResetPwdSyncTaskBean {

	private String uid;

	private String password_new;
	
	private String valNo;
	
	
	public String getValNo() {
		return valNo;
	}

	public void setValNo(String valNo) {
		this.valNo = valNo;
	}

	/**
	 * Values are stored without checks; each can be replaced through its setter.
	 */
	public ResetPwdSyncTaskBean(String uid,String password_new, String valNo) {
		super();
		this.uid = uid;
		this.password_new = password_new;
		this.valNo = valNo;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPassword_new() {
		return password_new;
	}

	public void setPassword_new(String password_new) {
		this.password_new = password_new;
	}

}
