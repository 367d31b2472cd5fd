/*
 * Loads the pending part of the user's tasks in the background for an ISyncListener. The
 * SyncTaskInfo given to execute must hold a TaskReleaseSyncTaskBean, which goes to
 * appContext.getMyTaskDisposeList. The list or the AppException is wrapped in a SyncTaskBackInfo
 * and handed to onSyncEnd on the UI thread; a cancelled run reports onSyncCancelled instead.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

/**
 * 我的任务--待处理
 */
public class MyTaskDisposeSyncTask extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>{
	
	private ISyncListener mListener;
	private AppContext appContext;
	/*是否完成同步*/
	private boolean mFullSync = false;
	
	/**
	 * 初始化同步类;
	 * @param listener 回调接口
	 */
	public MyTaskDisposeSyncTask(AppContext appContext,ISyncListener listener){
		this.appContext = appContext;
		this.mListener = listener;
	}
	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];
		// Reads only the first argument; data of another type makes the cast throw.
		TaskReleaseSyncTaskBean taskReleaseSyncTaskBean = (TaskReleaseSyncTaskBean) info.getData();
		SyncTaskBackInfo result ;
		try{
			//开始同步
			result = new SyncTaskBackInfo(appContext.getMyTaskDisposeList(taskReleaseSyncTaskBean),null);					
		} catch (AppException e) {
			// On failure the listener gets null data and the exception.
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
		// Needs at least three progress values.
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
