package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.ApiClient;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

/**
 * 获取热门搜索词 (Base.data 为 List&lt;HotSearch&gt;)
 */
public class GetHotSearchsSyncTask extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {

	private ISyncListener mListener;
	private AppContext appContext;

	public GetHotSearchsSyncTask(AppContext appContext, ISyncListener listener) {
		this.appContext = appContext;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... args) {
		GetHotSearchsSyncTaskBean bean = (GetHotSearchsSyncTaskBean) args[0].getData();
		try {
			return new SyncTaskBackInfo(ApiClient.getHotSearchs(appContext, bean == null ? null : bean.getCity()), null);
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
	protected void onPostExecute(SyncTaskBackInfo result) {
		mListener.onSyncEnd(result);
	}
}
