package cn.com.calrito.ydt.net.sync;

/**
 * 通话记录查询参数: 用户 id 与页码
 */
public class GetRecoderPhoneSyncTaskBean {

	private String uid;
	private String startIndex;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(String startIndex) {
		this.startIndex = startIndex;
	}
}
