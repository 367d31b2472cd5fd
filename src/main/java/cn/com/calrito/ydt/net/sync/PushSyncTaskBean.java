/*
 * Read-only holder; with no setters or constructor, nothing in this class assigns the four
 * strings. uid and userId are separate fields.
 */
package cn.com.calrito.ydt.net.sync;

/**
 * 推送绑定的参数 (PushSyncTask): 用户, 推送服务的 userId 与 channelId, 设备类型
 */
public class PushSyncTaskBean {
	private String uid;
	private String userId;
	private String channelId;
	private String deviceType;

	public String getUid() {
		return uid;
	}

	public String getUserId() {
		return userId;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getDeviceType() {
		return deviceType;
	}
}
