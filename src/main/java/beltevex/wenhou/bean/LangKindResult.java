/*
 * A language entry pairing a display name with its code, both plain strings with no checks.
 */
package beltevex.wenhou.bean;

/**
 * 一种目标语言: 显示名称和语言代码
 */
public class LangKindResult {

	private String name;

	private String code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
