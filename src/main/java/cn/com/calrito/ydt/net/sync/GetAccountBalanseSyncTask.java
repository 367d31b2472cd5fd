/*
 * Fetches the account balance on a background thread: doInBackground takes the bean from the first
 * SyncTaskInfo and passes it to AppContext.getAccountBalanse. It wraps either the returned data or
 * a caught AppException in a SyncTaskBackInfo. The listener given to the constructor then receives
 * that result through onSyncEnd, or receives onSyncCancelled if the task is cancelled.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

public class GetAccountBalanseSyncTask extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
	private AppContext appContext;
	private ISyncListener mListener;
	private boolean mFullSync = false;

	public GetAccountBalanseSyncTask(AppContext appContext, ISyncListener listener) {
		this.appContext = appContext;
		mListener = listener;
	}
	
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];
		
		// Only the first parameter is read, and its data must be a GetAccountBalanseSyncTaskBean
		// or this cast throws.
		GetAccountBalanseSyncTaskBean accountBalanseSyncTaskBean = (GetAccountBalanseSyncTaskBean)info.getData();
		SyncTaskBackInfo result;
		try {
			result = new SyncTaskBackInfo(appContext.getAccountBalanse( accountBalanseSyncTaskBean ), null);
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

	public boolean isFullSync() {
		return mFullSync;
	}

}
