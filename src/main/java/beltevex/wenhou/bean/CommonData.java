/*
 * Shared reply fields, a success flag and a message, kept as plain getters and setters with no
 * checks.
 */
package beltevex.wenhou.bean;

/**
 * 接口返回的公共字段: result(是否成功) 和 message
 */
public class CommonData {

	private boolean result;

	private String message;

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
