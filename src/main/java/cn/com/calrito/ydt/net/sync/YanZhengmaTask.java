/*
 * Runs AppContext.yanzheng off the UI thread, using a YanZhenmaTaskBean taken from the first
 * SyncTaskInfo. The returned value or the caught AppException is wrapped in a SyncTaskBackInfo for
 * the listener's onSyncEnd. onCancelled reports onSyncCancelled, and progress updates are
 * forwarded as three integers.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

/**
 * 手机验证同步任务
 */
public class YanZhengmaTask extends
		AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {

	private AppContext appContext;
	private ISyncListener mListener;
	private boolean mFullSync = false;

	public YanZhengmaTask(AppContext appContext, ISyncListener l) {
		this.appContext = appContext;
		mListener = l;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {

		// 获取参数
		SyncTaskInfo info = params[0];
		// A payload that is not a YanZhenmaTaskBean throws ClassCastException here, before the
		// try, so no SyncTaskBackInfo is produced for it.
		YanZhenmaTaskBean regSyncTaskBean  = (YanZhenmaTaskBean) info.getData();
		SyncTaskBackInfo result = null;
		try {
			result = new SyncTaskBackInfo(appContext.yanzheng(regSyncTaskBean) , null);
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
