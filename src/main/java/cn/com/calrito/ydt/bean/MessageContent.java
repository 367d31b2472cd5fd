package cn.com.calrito.ydt.bean;

import java.io.Serializable;

/**
 * 私信中的一条消息: type 决定内容是文字(msg)还是文件(filePath)
 */
public class MessageContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String myAvatar;
	private String myMemberId;
	private String friendAvatar;
	private String friendMemberId;
	private String msg;
	private String createTime;
	private int type;
	private double lng;
	private double lat;
	private String filePath;

	public void setMyAvatar(String myAvatar) {
		this.myAvatar = myAvatar;
	}

	public void setMyMemberId(String myMemberId) {
		this.myMemberId = myMemberId;
	}

	public void setFriendAvatar(String friendAvatar) {
		this.friendAvatar = friendAvatar;
	}

	public void setFriendMemberId(String friendMemberId) {
		this.friendMemberId = friendMemberId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
