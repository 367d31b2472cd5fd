/*
 * A channel entry pairing a display name with its numeric category code; the code is 0 when unset.
 */
package beltevex.wenhou.bean;

/**
 * 发现页的一个频道(语料分类): 名称和分类编号
 */
public class TitleResult {

	private String name;

	private int code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
