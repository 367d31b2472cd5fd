/*
 * Serializable holder of translation details as public string fields: upload times and cities for
 * text and voice, original and translated text, voice path, size, duration and a user id.
 */
package cn.com.calrito.ydt.bean;

import java.io.Serializable;

public class MyTranslate implements Serializable {
	public String uploadVoiceTime;
	public String uploadVoiceCity;
	public String uploadTxtCity;
	public String uploadTxtTime;
	public String translateTxt;
	public String translateVoice;
	public String translateVoicePath;
	public String originalTxt;
	public String voiceSize;
	public String voiceDuration;
	public String userid;

	/**
	 * Builds one line naming every field with its value.
	 */
	@Override
	public String toString() {
		return "MyTranslate [voiceDuration=" + voiceDuration + ", userid="
				+ userid + ", uploadVoiceTime=" + uploadVoiceTime
				+ ", uploadVoiceCity=" + uploadVoiceCity + ", uploadTxtCity="
				+ uploadTxtCity + ", translateTxt=" + translateTxt
				+ ", translateVoice=" + translateVoice + ", originalTxt="
				+ originalTxt + ", voiceSize=" + voiceSize + ", uploadTxtTime="
				+ uploadTxtTime + ", translateVoicePath=" + translateVoicePath
				+ "]";
	}

}
