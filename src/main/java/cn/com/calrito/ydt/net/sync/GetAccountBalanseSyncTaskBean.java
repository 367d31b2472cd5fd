package cn.com.calrito.ydt.net.sync;

/**
 * 查询账户余额的参数 (GetAccountBalanseSyncTask)
 */
public class GetAccountBalanseSyncTaskBean {
	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "GetAccountBalanseSyncTaskBean [uid=" + uid + "]";
	}
}
