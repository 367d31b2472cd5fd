/*
 * Member record with private fields and plain accessors.
 */
package com.example.voicetranslate.beans;

/**
 * 会议成员: 用户 id, 用户名, 昵称, 头像, 状态(1 在会议室中)
 */
public class MeetingPeopleLook {

	private String userid;
	private String username;
	private String nickname;
	private String tupian;
	/**
	 * Defaults to 0 until set, so a new object does not count as being in the room.
	 */
	private int status;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTupian() {
		return tupian;
	}

	public void setTupian(String tupian) {
		this.tupian = tupian;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
