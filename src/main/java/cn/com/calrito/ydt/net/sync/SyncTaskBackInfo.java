/*
 * Holder that the sync tasks pass to ISyncListener.onSyncEnd. On success, the tasks shown put the
 * call's return value in data and leave result null. On failure, data is null and result holds the
 * caught AppException. syncTaskInfo is set only through its setter.
 */
package cn.com.calrito.ydt.net.sync;

/**
 * 同步任务执行后返回信息的bean
 */
public class SyncTaskBackInfo {

	private Object data;
	private Object result;
	private SyncTaskInfo syncTaskInfo;
	
	public SyncTaskBackInfo() {}
	public SyncTaskBackInfo(Object data){
		setData(data);
	}
	public SyncTaskBackInfo(Object data ,Object result) {
		setData(data);
		setResult(result);
	}
	public void setResult(Object result) {
		this.result = result;
	}
	public Object getResult() {
		return result;
	}
	public void setData(Object data) {
		this.data = data;
	}
	public Object getData() {
		return data;
	}
	
	/**
	 * 获取SyncTaskInfo
	 */
	public SyncTaskInfo getSyncTaskInfo() {
		return syncTaskInfo;
	}

	/**
	 * 设置SyncTaskInfo
	 */
	public void setSyncTaskInfo(SyncTaskInfo mSyncTaskInfo) {
		this.syncTaskInfo = mSyncTaskInfo;
	}
}
