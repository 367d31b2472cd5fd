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

	public void setOperationmethod(String operationmethod) {
		this.operationmethod = operationmethod;
	}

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
}
