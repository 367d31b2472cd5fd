/*
 * Serializable record for one meeting entry from the server lists. Fields are public and also have
 * accessors, and both reach the same values; being Serializable lets it go into Bundles and Intent
 * extras.
 */
package com.example.voicetranslate.beans;

import java.io.Serializable;

/**
 * 会议: 服务器会议列表(已加入的会议, 收藏的会议)中的一条
 */
public class Meeting implements Serializable {

	/**
	 * Fixed version id, so serialized copies stay readable while the class shape stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String meetid;
	public String meetcode;
	public String meetname;
	public String userid;
	public String lng;
	public String lat;
	public String password;
	public String username;
	public String ip;
	public String time;
	public String logo;
	public String nickname;
	public String tupian;
	/** 1 自由发言, 0 主持人发言 */
	public int flag;
	/** 已收藏 */
	public boolean collection;

	/**
	 * Empty constructor for filling through setters or fields; flag starts at 0 and collection at
	 * false.
	 */
	public Meeting() {
	}

	/**
	 * The 11-argument constructor leaves nickname, tupian, flag (0) and collection (false) at
	 * their defaults.
	 */
	public Meeting(String meetid, String meetcode, String meetname, String userid, String lng, String lat,
			String password, String username, String ip, String time, String logo) {
		this.meetid = meetid;
		this.meetcode = meetcode;
		this.meetname = meetname;
		this.userid = userid;
		this.lng = lng;
		this.lat = lat;
		this.password = password;
		this.username = username;
		this.ip = ip;
		this.time = time;
		this.logo = logo;
	}

	public String getMeetid() {
		return meetid;
	}

	public void setMeetid(String meetid) {
		this.meetid = meetid;
	}

	public String getMeetcode() {
		return meetcode;
	}

	public void setMeetcode(String meetcode) {
		this.meetcode = meetcode;
	}

	public String getMeetname() {
		return meetname;
	}

	public void setMeetname(String meetname) {
		this.meetname = meetname;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
