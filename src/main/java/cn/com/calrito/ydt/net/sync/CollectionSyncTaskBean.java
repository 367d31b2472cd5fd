/*
 * Holds three strings, uid, action and collectUid, that callers fill through setters and read back
 * through getters; nothing checks them, so any may stay null, and toString prints all three in one
 * bracketed line.
 */
package cn.com.calrito.ydt.net.sync;

public class CollectionSyncTaskBean {

	private String uid;

	private String action;

	private String collectUid;

	public String getUid() {
		return uid;
	}

	public void setCollectUid(String collectUid) {
		this.collectUid = collectUid;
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

	public String getCollectUid() {
		return collectUid;
	}

	@Override
	public String toString() {
		return "CollectionSyncTaskBean [uid=" + uid + ", action=" + action
				+ ", collectUid=" + collectUid + "]";
	}

}
