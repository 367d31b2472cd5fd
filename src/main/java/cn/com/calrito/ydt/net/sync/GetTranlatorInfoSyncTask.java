/*
 * Loads translator information off the UI thread: the TranslatorInfoBean carried by the first
 * SyncTaskInfo goes to AppContext.getTranlatorInfo. The reply, or any AppException, is packed into
 * a SyncTaskBackInfo, with the exception in the slot that listeners test against null to detect
 * success. Completion, cancellation and progress are forwarded to the listener given at
 * construction.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

public class GetTranlatorInfoSyncTask  extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>{

	private AppContext appContext;
	private ISyncListener mListener;
	private boolean mFullSync = false;

	public GetTranlatorInfoSyncTask(AppContext appContext, ISyncListener listener) {
		this.appContext = appContext;
		mListener = listener;
	}
	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];
		TranslatorInfoBean translatorInfoBean = (TranslatorInfoBean)info.getData();
		SyncTaskBackInfo result;
		try {
			result = new SyncTaskBackInfo(appContext.getTranlatorInfo( translatorInfoBean ), null);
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
		// Reads the first three published values, so any progress publish must pass at least three
		// integers.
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
