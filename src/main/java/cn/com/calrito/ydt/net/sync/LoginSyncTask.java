/*
 * Runs the username and password login off the main thread. doInBackground calls AppContext.login
 * and wraps either its value or the thrown AppException into a SyncTaskBackInfo, and onPostExecute
 * hands that to the listener on the UI thread.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.User;
import cn.com.calrito.ydt.exception.AppException;

/**
 * 登录验证 (用户名与密码);
 */
public class LoginSyncTask extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
	private ISyncListener mListener;
	private AppContext appContext;

	/**
	 * 初始化同步类;
	 * @param listener 回调接口
	 */
	public LoginSyncTask(AppContext appContext, ISyncListener listener) {
		this.appContext = appContext;
		this.mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		// params[0].getData() must hold a User; any other type throws a ClassCastException, which
		// is not caught here.
		User user = (User) params[0].getData();
		SyncTaskBackInfo result;
		try {
			result = new SyncTaskBackInfo(appContext.login(user.username, user.password), null);
		} catch (AppException e) {
			// A failed login still produces a result object, with null data and the exception, so
			// the listener always gets onSyncEnd unless the task is cancelled.
			result = new SyncTaskBackInfo(null, e);
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onCancelled() {
		// A cancelled AsyncTask never reaches onPostExecute, so cancellation is reported only
		// through onSyncCancelled.
		mListener.onSyncCancelled();
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Expects exactly three values: step, done, total.
		mListener.onSyncProgress(values[0], values[1], values[2]);
	}

	@Override
	protected void onPostExecute(SyncTaskBackInfo result) {
		mListener.onSyncEnd(result);
	}
}
