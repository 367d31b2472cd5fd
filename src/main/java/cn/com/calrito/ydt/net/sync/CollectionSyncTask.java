/*
 * Runs one collection request through AppContext and reports to an ISyncListener. The
 * SyncTaskInfo's data must be a CollectionSyncTaskBean. Action "mycollect" goes to getcollection
 * and every other action goes to collection. The outcome, or the AppException, is wrapped in a
 * SyncTaskBackInfo for onSyncEnd.
 */
package cn.com.calrito.ydt.net.sync;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

import com.example.voicetranslate.AsyncTask;

public class CollectionSyncTask extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {

	private AppContext appContext;
	private ISyncListener mListener;
	private boolean mFullSync = false;
	
	public CollectionSyncTask(AppContext appContext, ISyncListener listener) {
		this.appContext = appContext;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		// Only the first argument is read, so execute must be given at least one SyncTaskInfo.
		SyncTaskInfo info = params[0];
		CollectionSyncTaskBean commentSyncTaskBean = (CollectionSyncTaskBean)info.getData();
		SyncTaskBackInfo result;
		
		try {
			// Only AppException is caught, so a null action or a data object of another type
			// throws out of the background step.
			if (commentSyncTaskBean.getAction().equals("mycollect")) {
				result = new SyncTaskBackInfo(appContext.getcollection(commentSyncTaskBean), null);
			} else {
				result = new SyncTaskBackInfo(appContext.collection(commentSyncTaskBean), null);
			}
			
		} catch (AppException e) {
			e.printStackTrace();
			// A failure reaches the listener as a SyncTaskBackInfo with null data plus the
			// exception.
			result  = new SyncTaskBackInfo(null, e);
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
		// The listener expects three progress values per update, so publishProgress needs at least
		// three or indexing fails.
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
