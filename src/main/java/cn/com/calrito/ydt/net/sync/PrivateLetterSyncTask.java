/*
 * Sends or fetches a private letter off the UI thread. The PrivateLetterSyncTaskBean from the
 * first SyncTaskInfo goes to AppContext.sendOrGetPrivateLetter. The result or the caught
 * AppException is wrapped in a SyncTaskBackInfo for the listener's onSyncEnd, and onSyncCancelled
 * replaces that call when the task is cancelled.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

public class PrivateLetterSyncTask extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>
{

	private ISyncListener mListener;
	/**
	 * 是否执行全同步
	 */
	private boolean       mFullSync = false;
	private AppContext	  appContext;
	
	public PrivateLetterSyncTask(AppContext appContext, ISyncListener listener)
	{
		this.appContext = appContext;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... args)
	{
		SyncTaskInfo info = args[0];

		PrivateLetterSyncTaskBean  privateLetterSyncTaskBean = (PrivateLetterSyncTaskBean ) info.getData();

		try
		{
			// Success uses the single-argument SyncTaskBackInfo constructor, while the failure
			// path passes null together with the exception.
			return new SyncTaskBackInfo(appContext.sendOrGetPrivateLetter(privateLetterSyncTaskBean));
		} catch (AppException e)
		{
			e.printStackTrace();

			return new SyncTaskBackInfo(null, e);
		}
	}

	@Override
	protected void onCancelled()
	{
		mListener.onSyncCancelled();
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		mListener.onSyncProgress(values[0], values[1], values[2]);
	}

	@Override
	protected void onPostExecute(SyncTaskBackInfo result)
	{
		mListener.onSyncEnd(result);
	}

	/**
	 * 是否执行了全同步
	 * @return 全同步标志
	 */
	public boolean isFullSync()
	{
		return mFullSync;
	}
}
