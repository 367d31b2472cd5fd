package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

/**
 * 获取手机验证码同步任务: 数据为 GetValNumSyncTaskBean, 结果为 GetValNum
 */
public class GetValNumSyncTask extends
		AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {

	private AppContext appContext;
	private ISyncListener mListener;

	public GetValNumSyncTask(AppContext appContext, ISyncListener l) {
		this.appContext = appContext;
		mListener = l;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];
		GetValNumSyncTaskBean bean = (GetValNumSyncTaskBean) info.getData();
		SyncTaskBackInfo result;
		try {
			result = new SyncTaskBackInfo(appContext.getValNum(bean), null);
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
}
