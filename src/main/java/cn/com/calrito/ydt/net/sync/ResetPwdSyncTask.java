/*
 * Runs a password change in the background. The first SyncTaskInfo's data, which must be a
 * ResetPwdSyncTaskBean, goes to AppContext.modifyPsw. The result, or the AppException it throws,
 * is wrapped in a SyncTaskBackInfo and handed to the listener's onSyncEnd.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

public class ResetPwdSyncTask extends
		AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {

	private ISyncListener mListener;

	/**
	 * Never changed, so isFullSync always returns false.
	 */
	private boolean mFullSync = false;
	private AppContext appContext;

	public ResetPwdSyncTask(AppContext appContext, ISyncListener listener) {
		this.appContext = appContext;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];
		ResetPwdSyncTaskBean getValNumSyncTaskBean = (ResetPwdSyncTaskBean) info
				.getData();
		SyncTaskBackInfo result = null;
		try {
			result = new SyncTaskBackInfo(
					appContext.modifyPsw(getValNumSyncTaskBean),
					null);
		} catch (AppException e) {
			e.printStackTrace();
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
		// Reads three values, so any progress published to this task must carry at least three.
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
