/*
 * Fetches one task's details in the background and reports the outcome to an ISyncListener.
 * execute must get a SyncTaskInfo whose getData() is a GetTaskInfoSyncTaskBean; its PK_PROJECT
 * goes to appContext.getTaskInfo. The result or the AppException is wrapped in a SyncTaskBackInfo
 * and handed to onSyncEnd on the UI thread. A cancelled task reports onSyncCancelled instead.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

/**
 * 获取任务详情
 */
public class GetTaskInfoSyncTask extends AsyncTask<SyncTaskInfo, Integer,SyncTaskBackInfo>{
	private ISyncListener mListener;
	private AppContext appContext;
	/*是否完成同步*/
	private boolean mFullSync = false;
	
	/**
	 * 初始化同步类;
	 * @param listener 回调接口
	 */
	public GetTaskInfoSyncTask(AppContext appContext,ISyncListener listener){
		this.appContext = appContext;
		this.mListener = listener;
	}
	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		// Only the first argument is read, and its data must be a GetTaskInfoSyncTaskBean, or the
		// cast throws.
		SyncTaskInfo info = params[0];
		GetTaskInfoSyncTaskBean getTaskInfoSyncTaskBean = (GetTaskInfoSyncTaskBean) info.getData();
		SyncTaskBackInfo result ;
		try{
			//开始同步
			result = new SyncTaskBackInfo(appContext.getTaskInfo(getTaskInfoSyncTaskBean.PK_PROJECT),null);					
		} catch (AppException e) {
			// Null data plus the exception lets the listener tell a failure from a result.
			result = new SyncTaskBackInfo(null,e);
			e.printStackTrace();
		}
		return result;
	}
	@Override
	protected void onCancelled() {
		mListener.onSyncCancelled();
		super.onCancelled();
	}
	@Override
	protected void onProgressUpdate(Integer... values) {
		// Reads three values, so any progress report must carry at least three.
		mListener.onSyncProgress(values[0], values[1], values[2]);
		
	}
	@Override
	protected void onPostExecute(SyncTaskBackInfo result) {
		mListener.onSyncEnd(result);
		
	}
	/**返回是否完成同步
	 * @return 是否已经同步
	 */
	public boolean isFullSync(){
		return mFullSync;
	}
	
}
