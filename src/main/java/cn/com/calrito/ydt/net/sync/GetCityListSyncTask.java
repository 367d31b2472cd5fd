package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.ApiClient;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

/**
 * 获取城市列表: 热门城市与全部城市 (Base.data 为 QueryCityList)
 */
public class GetCityListSyncTask extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {

	private ISyncListener mListener;
	private AppContext appContext;

	public GetCityListSyncTask(AppContext appContext, ISyncListener listener) {
		this.appContext = appContext;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... args) {
		try {
			return new SyncTaskBackInfo(ApiClient.getCityList(appContext), null);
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
