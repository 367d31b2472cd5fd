/*
 * Mutable holder for a verification-code request: four String fields, all null until set, each
 * with one plain getter and setter and no checks, so whatever the caller stores is exactly what is
 * read back.
 */
package cn.com.calrito.ydt.net.sync;

/**
 * 获取手机验证码的参数: userinfo 为手机号, operationtype 为操作类型(1 注册, 2 修改手机号/找回密码)
 */
public class GetValNumSyncTaskBean {

	private String userinfo;
	private String operationtype;
	private String username;
	private String taskid;

	public String getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(String userinfo) {
		this.userinfo = userinfo;
	}

	public String getOperationtype() {
		return operationtype;
	}

	public void setOperationtype(String operationtype) {
		this.operationtype = operationtype;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
}
