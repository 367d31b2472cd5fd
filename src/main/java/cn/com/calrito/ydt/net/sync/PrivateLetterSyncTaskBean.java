/*
 * Private-letter request parameters. uid and action can be set, while the recipient, text,
 * attached file, coordinates and type only have getters. lat and lng are primitive doubles, so an
 * unset position reads as 0.0.
 */
package cn.com.calrito.ydt.net.sync;

import java.io.File;

/**
 * 私信参数: action 为 getMsgs(取消息) 或 send(发送)
 */
public class PrivateLetterSyncTaskBean {

	private String uid;
	private String action;
	private String toUid;
	private String msg;
	/**
	 * Optional attachment; null when the message carries no file.
	 */
	private File file;
	private double lat;
	private double lng;
	private int type;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getToUid() {
		return toUid;
	}

	public String getMsg() {
		return msg;
	}

	public File getFile() {
		return file;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		// Only the identifying fields are printed; the message text, file and coordinates are left
		// out of this string.
		return "PrivateLetterSyncTaskBean [uid=" + uid + ", action=" + action + ", toUid=" + toUid + ", type=" + type + "]";
	}
}
