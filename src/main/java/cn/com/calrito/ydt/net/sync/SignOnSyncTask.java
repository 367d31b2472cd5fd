/*
 * Runs AppContext.signOn off the UI thread and reports back through an ISyncListener.
 * doInBackground reads a SignSyncTaskBean from the first SyncTaskInfo and passes its uid, lng and
 * lat to signOn. It wraps either the returned value or the caught AppException in a
 * SyncTaskBackInfo, which onPostExecute hands to onSyncEnd. A cancelled task reports
 * onSyncCancelled instead.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

/**
 * 接单同步任务
 */
public class SignOnSyncTask extends
		AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {

	private AppContext appContext;
	private ISyncListener mListener;
	private boolean mFullSync = false;

	public SignOnSyncTask(AppContext appContext, ISyncListener l) {
		this.appContext = appContext;
		mListener = l;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {

		// 获取参数
		SyncTaskInfo info = params[0];
		// The data must be a SignSyncTaskBean; any other type throws ClassCastException here,
		// before the try, so no SyncTaskBackInfo is built.
		SignSyncTaskBean signSyncTaskBean  = (SignSyncTaskBean) info.getData();
		SyncTaskBackInfo result = null;
		try {
			result = new SyncTaskBackInfo(appContext.signOn(signSyncTaskBean.getUid(),signSyncTaskBean.getLng(),signSyncTaskBean.getLat()) , null);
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
	 * 获取当前同步是否为全量同步
	 */
	public boolean isFullSync() {
		return mFullSync;
	}


}
