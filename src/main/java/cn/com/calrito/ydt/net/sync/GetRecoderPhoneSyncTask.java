package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.ApiClient;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

/**
 * 在后台取通话记录的一页 (ApiClient.getPhoneRecoder), 结果交给监听者
 */
public class GetRecoderPhoneSyncTask extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
	private AppContext appContext;
	private ISyncListener mListener;

	public GetRecoderPhoneSyncTask(AppContext appContext, ISyncListener listener) {
		this.appContext = appContext;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		GetRecoderPhoneSyncTaskBean bean = (GetRecoderPhoneSyncTaskBean) params[0].getData();
		try {
			return new SyncTaskBackInfo(ApiClient.getPhoneRecoder(appContext, bean), null);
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
