/*
 * Sends a FeedBackSyncTaskBean through appContext.feedBack on an Android AsyncTask. The returned
 * value or the AppException is packed into a SyncTaskBackInfo and delivered to the ISyncListener's
 * onSyncEnd on the UI thread.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

public class FeedBackSyncTask extends
		AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
	private AppContext appContext;
	private ISyncListener mListener;
	private boolean mFullSync = false;

	public FeedBackSyncTask(AppContext appContext, ISyncListener listener) {
		this.appContext = appContext;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];

		// Only params[0] is used; calling execute with no argument throws
		// ArrayIndexOutOfBoundsException here.
		FeedBackSyncTaskBean feedBackSyncTaskBean = (FeedBackSyncTaskBean) info
				.getData();
		SyncTaskBackInfo result;
		try {
			result = new SyncTaskBackInfo(
					appContext.feedBack(feedBackSyncTaskBean), null);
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
		mListener.onSyncProgress(values[0], values[1], values[2]);
	}

	@Override
	protected void onPostExecute(SyncTaskBackInfo result) {
		mListener.onSyncEnd(result);
	}

	/**
	 * mFullSync is assigned only at its declaration, so this returns false.
	 */
	public boolean isFullSync() {
		return mFullSync;
	}

}
