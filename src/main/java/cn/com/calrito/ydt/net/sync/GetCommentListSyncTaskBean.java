package cn.com.calrito.ydt.net.sync;

/**
 * 查询译员所得评价的参数 (GetCommentListSyncTask): 译员的用户 id, 从第几页起
 */
public class GetCommentListSyncTaskBean {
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
