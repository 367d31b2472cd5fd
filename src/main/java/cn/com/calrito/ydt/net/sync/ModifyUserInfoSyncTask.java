/*
 * Runs one user-profile update through AppContext.modifyUserInfo off the main thread and reports
 * to an ISyncListener. doInBackground wraps either the returned value or the AppException in a
 * SyncTaskBackInfo. onPostExecute hands that to onSyncEnd, and cancellation goes to
 * onSyncCancelled.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

/**
 * 更新用户信息异步任务
 * 
 */

public class ModifyUserInfoSyncTask extends
		AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {

	private AppContext appContext;
	private ISyncListener mListener;
	private boolean mFullSync = false;

	public ModifyUserInfoSyncTask(AppContext appContext,
			ISyncListener listener) {
		this.appContext = appContext;
		this.mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... arg0) {
		// Only the first SyncTaskInfo is used; calling execute with none throws
		// ArrayIndexOutOfBoundsException.
		SyncTaskInfo info = arg0[0];

		// getData must hold a ModifyUserInfoSyncTaskBean, or the cast throws ClassCastException,
		// which is not caught.
		ModifyUserInfoSyncTaskBean modifyUserInfoSyncTaskBean = (ModifyUserInfoSyncTaskBean) info
				.getData();

		SyncTaskBackInfo result;
		try {
			result = new SyncTaskBackInfo(appContext
					.modifyUserInfo(modifyUserInfoSyncTaskBean), null);
		} catch (AppException e) {
			e.printStackTrace();
			// On failure the exception travels to the listener inside the result instead of being
			// rethrown, so onSyncEnd runs for both outcomes.
			result = new SyncTaskBackInfo(null, e);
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
		// Expects at least three progress values per update; fewer throws
		// ArrayIndexOutOfBoundsException on the main thread.
		mListener.onSyncProgress(values[0], values[1], values[2]);
	}

	@Override
	protected void onPostExecute(SyncTaskBackInfo result) {
		mListener.onSyncEnd(result);
	}

	public boolean isFullSync() {
		return mFullSync;
	}
}
