/*
 * Field names must match the response's JSON keys, since the reflective filling matches by name
 * and a renamed field simply stays null. Only code has a setter, because it is copied in
 * separately from the outer object; the other fields are read-only once parsed.
 */
package cn.com.calrito.ydt.net.sync;

/**
 * 登录接口返回的用户数据(data.data), 由 Gson 填充; code 取自外层 data.code
 */
public class LoginResponse {

	private String code;
	private String uid;
	private String nickName;
	private String mobilephone;
	private String username;
	private String email;
	private String password;
	private String usersource;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUid() {
		return uid;
	}

	public String getNickName() {
		return nickName;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public String getUsername() {
		return username;
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}

	public String getUsersource() {
		return usersource;
	}
}
