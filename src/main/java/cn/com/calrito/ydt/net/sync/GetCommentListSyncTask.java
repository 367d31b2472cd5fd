package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.ApiClient;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

/**
 * 在后台取译员所得的评价 (ApiClient.commentList, 每页 10 条), 结果交给监听者
 */
public class GetCommentListSyncTask extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
	private AppContext appContext;
	private ISyncListener mListener;

	public GetCommentListSyncTask(AppContext appContext, ISyncListener listener) {
		this.appContext = appContext;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		try {
			GetCommentListSyncTaskBean bean = (GetCommentListSyncTaskBean) params[0].getData();
			return new SyncTaskBackInfo(ApiClient.commentList(appContext, bean.getUid(), bean.getStartIndex(), "10"), null);
		} catch (AppException e) {
			e.printStackTrace();
			return new SyncTaskBackInfo(null, e);
		}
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
}
