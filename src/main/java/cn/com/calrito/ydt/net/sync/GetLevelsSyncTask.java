package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

/**
 * 在后台按任务 id 取各任务的评价等级 (ApiClient.getLevels), 结果交给监听者
 */
public class GetLevelsSyncTask extends
		AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
	private AppContext appContext;
	private ISyncListener mListener;

	public GetLevelsSyncTask(AppContext appContext, ISyncListener listener) {
		this.appContext = appContext;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];

		// The whole bean is passed on, so it must be an EvaluateSyncTaskBean (task_ids).
		EvaluateSyncTaskBean evaluateSyncTaskBean = (EvaluateSyncTaskBean) info
				.getData();
		SyncTaskBackInfo result;
		try {
			result = new SyncTaskBackInfo(
					cn.com.calrito.ydt.app.ApiClient.getLevels(appContext, evaluateSyncTaskBean), null);
		} catch (AppException e) {
			e.printStackTrace();
			// Errors turn into a result with null payload and the exception.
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
		// Three progress values are required per publish.
		mListener.onSyncProgress(values[0], values[1], values[2]);
	}

	@Override
	protected void onPostExecute(SyncTaskBackInfo result) {
		mListener.onSyncEnd(result);
	}
}
