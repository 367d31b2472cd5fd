/*
 * Carries one message's type, voice, original text, translation and translation type, filled
 * through setters; the class does no checking or conversion of the values.
 */
package cn.com.calrito.ydt.util;

/**
 * XML/JSON 消息: 类型, 语音, 原文, 译文, 翻译类型
 */
public class MessageXMLBean {

	private String type;
	private String voice;
	private String original;
	private String translate;
	private String translatetype;

	public void setType(String type) {
		this.type = type;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public void setTranslate(String translate) {
		this.translate = translate;
	}

	public void setTranslatetype(String translatetype) {
		this.translatetype = translatetype;
	}
}
