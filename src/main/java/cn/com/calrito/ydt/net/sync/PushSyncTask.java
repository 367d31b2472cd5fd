/*
 * Sends push-channel details in the background: the uid, user id, channel id and device type from
 * a PushSyncTaskBean are passed to AppContext.push. Its reply, or any AppException, ends up in a
 * SyncTaskBackInfo. onPostExecute hands that object to the listener's onSyncEnd, and cancellation
 * calls onSyncCancelled.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

public class PushSyncTask extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
	private AppContext appContext;
	private ISyncListener mListener;
	private boolean mFullSync = false;

	public PushSyncTask(AppContext appContext, ISyncListener listener) {
		this.appContext = appContext;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];

		// The first SyncTaskInfo must carry a PushSyncTaskBean; any other data type makes this
		// cast throw.
		PushSyncTaskBean pushSyncTaskBean = (PushSyncTaskBean) info.getData();
		SyncTaskBackInfo result;
		try {
			result = new SyncTaskBackInfo(appContext.push(pushSyncTaskBean.getUid(), pushSyncTaskBean.getUserId(),
					pushSyncTaskBean.getChannelId(), pushSyncTaskBean.getDeviceType()), null);
		}catch (AppException e) {
			e.printStackTrace();
			result = new SyncTaskBackInfo(null, e);
		}
		return result;
	}

	@Override
	protected void onCancelled() {
		// The listener is told first, then the base class finishes its own cancellation handling.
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
