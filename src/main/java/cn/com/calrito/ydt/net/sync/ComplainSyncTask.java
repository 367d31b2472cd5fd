/*
 * Sends one complaint through appContext.complain on an Android AsyncTask, passing the bean's
 * userid and complaint_content. The returned value or the caught AppException is packed into a
 * SyncTaskBackInfo for the ISyncListener's onSyncEnd.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

public class ComplainSyncTask extends
		AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
	private AppContext appContext;
	private ISyncListener mListener;
	private boolean mFullSync = false;

	public ComplainSyncTask(AppContext appContext, ISyncListener listener) {
		this.appContext = appContext;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];

		// params[0] must exist and carry a ComplainSyncTaskBean; other data types fail the cast.
		ComplainSyncTaskBean complainSyncTaskBean = (ComplainSyncTaskBean) info
				.getData();
		SyncTaskBackInfo result;
		try {
			result = new SyncTaskBackInfo(appContext.complain(
					complainSyncTaskBean.getUserid(),
					complainSyncTaskBean.getComplaint_content()), null);
		} catch (AppException e) {
			e.printStackTrace();
			result = new SyncTaskBackInfo(null, e);
		}
		return result;
	}

	@Override
	protected void onCancelled() {
		// Android calls this instead of onPostExecute after cancel, so the listener receives
		// either onSyncCancelled or onSyncEnd, not both.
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
		// mFullSync is assigned only at its declaration, so this returns false.
		return mFullSync;
	}

}
