/*
 * Runs ApiClient.resultChecker in the background with the user ID, pay type and result string from
 * a ResultCheckerSyncTaskBean, which must be the first SyncTaskInfo's data. The response, or the
 * AppException it throws, is wrapped in a SyncTaskBackInfo for the listener's onSyncEnd.
 * Cancellation reaches the listener's onSyncCancelled instead.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.ApiClient;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

public class ResultCheckerSyncTask extends
		AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {

	private ISyncListener mListener;

	/**
	 * Never changed, so isFullSync always returns false.
	 */
	private boolean mFullSync = false;
	private AppContext mContext;

	public ResultCheckerSyncTask(AppContext context, ISyncListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];
		ResultCheckerSyncTaskBean resultCheckerSyncTaskBean = (ResultCheckerSyncTaskBean) info
				.getData();

		SyncTaskBackInfo result = null;
		try {
			result = new SyncTaskBackInfo(
					ApiClient.resultChecker(
							resultCheckerSyncTaskBean.getUserID(),
							resultCheckerSyncTaskBean.getPayType(),
							resultCheckerSyncTaskBean.getResult(),
							mContext), null);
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
		// Reads three values, so any publishProgress call on this task must pass at least three.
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
