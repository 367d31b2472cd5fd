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

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
}
