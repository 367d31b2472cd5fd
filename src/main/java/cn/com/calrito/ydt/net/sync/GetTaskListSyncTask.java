/*
 * Loads the task list in the background for an ISyncListener. The SyncTaskInfo given to execute
 * must hold a TaskReleaseSyncTaskBean, which goes whole to appContext.getTaskList. The list or the
 * AppException comes back in a SyncTaskBackInfo through onSyncEnd; cancellation goes to
 * onSyncCancelled.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

/**
 * 获取任务列表
 */
public class GetTaskListSyncTask extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
	private ISyncListener mListener;
	private AppContext appContext;
	/*是否完成同步*/
	private boolean mFullSync = false;
	
	public GetTaskListSyncTask(AppContext appContext,ISyncListener listener){
		this.appContext = appContext;
		this.mListener = listener;
	}
	
	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];
		// Only params[0] is used; any other data type makes this cast throw.
		TaskReleaseSyncTaskBean taskReleaseSynctaskBean = (TaskReleaseSyncTaskBean) info.getData();
		SyncTaskBackInfo result ;
		try{
			//开始同步
			result = new SyncTaskBackInfo(appContext.getTaskList(taskReleaseSynctaskBean),null);					
		} catch (AppException e) {
			// On failure the listener receives null data together with the exception.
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
		// Expects at least three progress values.
		mListener.onSyncProgress(values[0], values[1], values[2]);	
	}
	@Override
	protected void onPostExecute(SyncTaskBackInfo result) {
		mListener.onSyncEnd(result);
	}
	/**
	 * 返回是否完成同步
	 * @return 是否已经同步
	 */
	public boolean isFullSync(){
		return mFullSync;
	}
	
}
