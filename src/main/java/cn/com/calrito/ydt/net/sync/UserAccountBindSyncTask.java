/*
 * Runs AppContext.bindOrUnbindAccount off the UI thread and reports back through an ISyncListener.
 * doInBackground casts the first SyncTaskInfo's data to UserAccontBindBean and passes it, together
 * with the AppContext, to bindOrUnbindAccount. The returned value or the caught AppException is
 * wrapped in a SyncTaskBackInfo and delivered to onSyncEnd.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

/**
 * 第三方绑定同步任务
 */
public class UserAccountBindSyncTask extends
		AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {

	private AppContext appContext;
	private ISyncListener mListener;
	private boolean mFullSync = false;

	public UserAccountBindSyncTask(AppContext appContext, ISyncListener l) {
		this.appContext = appContext;
		mListener = l;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {

		// 获取参数
		SyncTaskInfo info = params[0];
		UserAccontBindBean modifyUserInfoSyncTaskBean  = (UserAccontBindBean) info.getData();
		SyncTaskBackInfo result = null;
		try {
			result = new SyncTaskBackInfo(appContext.bindOrUnbindAccount(appContext,modifyUserInfoSyncTaskBean) , null);
		} catch (AppException e) {
			e.printStackTrace();
			result = new SyncTaskBackInfo(null, e);
		}


		return result;

	}

	@Override
	protected void onCancelled() {

		// Android calls onCancelled in place of onPostExecute for a cancelled task, so the
		// listener receives onSyncCancelled rather than onSyncEnd.
		mListener.onSyncCancelled();
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		mListener.onSyncProgress(values[0], values[1], values[2]);
	}

	@Override
	protected void onPostExecute(SyncTaskBackInfo result) {
		mListener.onSyncEnd(result);


	}

	/**
	 * 获取当前同步是否为全量同步
	 */
	public boolean isFullSync() {
		return mFullSync;
	}


}
