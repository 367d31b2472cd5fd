/*
 * Mutable record of one meeting message. It holds an image value in tupian, the source text and
 * its translation, a display time, a timestamp in milliseconds, the sender uid, and whether the
 * local user sent it.
 */
package com.example.voicetranslate.beans;

public class MeetingPeople {

	private String tupian;
	private String sourcetext;
	private String targettext;
	private String time;
	private boolean isMe;
	/**
	 * Not set by the full constructor; only setSourcelang fills it, so it stays null otherwise.
	 */
	private String sourcelang;
	private long timeMillis;
	private String uid;

	public MeetingPeople() {

	}

	/**
	 * Argument order differs from field order: isme comes before time, and timemills comes before
	 * uid, so positional calls must follow this signature.
	 */
	public MeetingPeople(String tupian, String sourcetext, String targettext, boolean isme, String time, long timemills,
			String uid) {
		super();
		this.tupian = tupian;
		this.sourcetext = sourcetext;
		this.targettext = targettext;
		this.time = time;
		this.isMe = isme;
		this.uid = uid;
		this.timeMillis = timemills;
	}

	public String getTupian() {
		return tupian;
	}

	public void setTupian(String tupian) {
		this.tupian = tupian;
	}

	public String getSourcetext() {
		return sourcetext;
	}

	public void setSourcetext(String sourcetext) {
		this.sourcetext = sourcetext;
	}

	public String getTargettext() {
		return targettext;
	}

	public void setTargettext(String targettext) {
		this.targettext = targettext;
	}

	public boolean isMe() {
		return isMe;
	}

	public void setMe(boolean isMe) {
		this.isMe = isMe;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public long getTimeMillis() {
		return timeMillis;
	}

	public void setTimeMillis(long timeMillis) {
		this.timeMillis = timeMillis;
	}

	public String getSourcelang() {
		return sourcelang;
	}

	public void setSourcelang(String sourcelang) {
		this.sourcelang = sourcelang;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
