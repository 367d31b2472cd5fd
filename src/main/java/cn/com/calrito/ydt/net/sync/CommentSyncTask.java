/*
 * Runs appContext.comment off the UI thread and reports to an ISyncListener. The call's return
 * value, or the AppException it threw, is wrapped in a SyncTaskBackInfo with the other slot null,
 * and onPostExecute hands that to onSyncEnd.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

public class CommentSyncTask extends
		AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
	private AppContext appContext;
	private ISyncListener mListener;
	private boolean mFullSync = false;

	public CommentSyncTask(AppContext appContext, ISyncListener listener) {
		this.appContext = appContext;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		// Only the first SyncTaskInfo is read, and its data must be a CommentSyncTaskBean or the
		// cast throws ClassCastException.
		SyncTaskInfo info = params[0];

		CommentSyncTaskBean commentSyncTaskBean = (CommentSyncTaskBean) info
				.getData();
		SyncTaskBackInfo result;
		try {
			result = new SyncTaskBackInfo(appContext.comment(
					commentSyncTaskBean.getDest_userid(),
					commentSyncTaskBean.getRemark_level(),
					commentSyncTaskBean.getRemark_content()), null);
		} catch (AppException e) {
			e.printStackTrace();
			// A failed call still produces a result object, so the listener gets onSyncEnd with
			// the error instead of hearing nothing.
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
		// Expects at least three progress values; fewer throws ArrayIndexOutOfBoundsException.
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
