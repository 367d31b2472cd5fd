package xx.calrito.ydt.entity;

/**
 * 用户语言 (语音翻译的第三种目标语言): 显示名称和语言代码 (R.array.translate_language_code 中的一项)
 */
public class LangageInfo {
	private String langagename;
	private String langagecode;

	public LangageInfo(String langagename, String langagecode) {
		this.langagename = langagename;
		this.langagecode = langagecode;
	}

	public String getLangagename() {
		return langagename;
	}

	public String getLangagecode() {
		return langagecode;
	}
}
