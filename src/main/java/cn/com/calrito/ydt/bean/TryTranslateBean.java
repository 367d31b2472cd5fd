/*
 * Holds the data block of a trial-translation response and builds it from JSON. The static
 * baseParse reads the top-level object's "data" member and copies nine of its keys into a new bean
 * through JS2String.get. It then wraps that bean as the response data of a fresh BaseNoENC. The
 * getters and setters only store and return the strings, and voiceSize is never filled by the
 * parser, so it stays null after parsing.
 */
package cn.com.calrito.ydt.bean;

import cn.com.calrito.ydt.net.sync.JS2String;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <b>包名：</b>cn.com.calrito.ydt.bean<br/>
 * <b>文件名：</b>TryTranslateBean.java<br/>
 * <b>@description</b>试译返回data<br/>
 *
 */
public class TryTranslateBean extends BaseNoENC {
	/**
	 * All ten fields are strings, including the duration, size and time values, so anything
	 * numeric must be converted by whoever reads them.
	 */
	private String uploadTxtCity;
	private String uploadVoiceCity;
	private String originalTxt;
	private String translateTxt;
	private String uploadTxtTime;
	private String uploadVoiceTime;
	private String translateVoice;
	private String voiceDuration;
	private String voiceSize;
	private String status;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUploadTxtCity() {
		return uploadTxtCity;
	}
	public void setUploadTxtCity(String uploadTxtCity) {
		this.uploadTxtCity = uploadTxtCity;
	}
	public String getUploadVoiceCity() {
		return uploadVoiceCity;
	}
	public void setUploadVoiceCity(String uploadVoiceCity) {
		this.uploadVoiceCity = uploadVoiceCity;
	}
	public String getOriginalTxt() {
		return originalTxt;
	}
	public void setOriginalTxt(String originalTxt) {
		this.originalTxt = originalTxt;
	}
	public String getTranslateTxt() {
		return translateTxt;
	}
	public void setTranslateTxt(String translateTxt) {
		this.translateTxt = translateTxt;
	}
	public String getUploadTxtTime() {
		return uploadTxtTime;
	}
	public void setUploadTxtTime(String uploadTxtTime) {
		this.uploadTxtTime = uploadTxtTime;
	}
	public String getUploadVoiceTime() {
		return uploadVoiceTime;
	}
	public void setUploadVoiceTime(String uploadVoiceTime) {
		this.uploadVoiceTime = uploadVoiceTime;
	}
	public String getTranslateVoice() {
		return translateVoice;
	}
	public void setTranslateVoice(String translateVoice) {
		this.translateVoice = translateVoice;
	}
	public String getVoiceDuration() {
		return voiceDuration;
	}
	public void setVoiceDuration(String voiceDuration) {
		this.voiceDuration = voiceDuration;
	}
	public String getVoiceSize() {
		return voiceSize;
	}
	public void setVoiceSize(String voiceSize) {
		this.voiceSize = voiceSize;
	}
	
	/**
	 * Lists every field except status, so two beans that differ only in status print the same.
	 */
	@Override
	public String toString() {
		return "TryTranslateBean [uploadTxtCity=" + uploadTxtCity
				+ ", uploadVoiceCity=" + uploadVoiceCity + ", originalTxt="
				+ originalTxt + ", translateTxt=" + translateTxt
				+ ", uploadTxtTime=" + uploadTxtTime + ", uploadVoiceTime="
				+ uploadVoiceTime + ", translateVoice=" + translateVoice
				+ ", voiceDuration=" + voiceDuration + ", voiceSize="
				+ voiceSize + "]";
	}
	/**
	 * Always returns the wrapper, even when parsing fails. A malformed string, or a "data" member
	 * that is absent or not an object, throws JSONException, which is printed and swallowed,
	 * leaving the response data unset. The top-level response code and message are not read here,
	 * so the returned wrapper carries only the data.
	 */
	public static BaseNoENC baseParse(String json) {
		BaseNoENC base = new BaseNoENC();
		try {
			JSONObject result = new JSONObject(json);
			JSONObject data=result.getJSONObject("data");
			TryTranslateBean bean=new TryTranslateBean();
			bean.setStatus(JS2String.get(data, "status"));
			bean.setVoiceDuration(JS2String.get(data,"voiceDuration"));
			bean.setUploadVoiceTime(JS2String.get(data,"uploadVoiceTime"));
			bean.setUploadVoiceCity(JS2String.get(data,"uploadVoiceCity"));
			bean.setUploadTxtCity(JS2String.get(data, "uploadTxtCity"));
			bean.setTranslateTxt(JS2String.get(data, "translateTxt"));
			bean.setTranslateVoice(JS2String.get(data,"translateVoice"));
			bean.setOriginalTxt(JS2String.get(data,"originalTxt"));
			bean.setUploadTxtTime(JS2String.get(data,"uploadTxtTime"));
			// The bean is attached only after all nine reads succeed, so a failure partway through
			// leaves no half-filled bean in the wrapper.
			base.setRESPONSE_DATA(bean);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return base;
	}
	
}
