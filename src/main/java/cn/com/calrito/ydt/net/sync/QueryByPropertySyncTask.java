/*
 * Runs one property-based search off the UI thread. The QueryByPropertySyncTaskBean from the first
 * SyncTaskInfo and the ifPrecise flag fixed at construction go to AppContext.queryByProperty. The
 * result or the caught AppException is wrapped in a SyncTaskBackInfo for onSyncEnd, or
 * onSyncCancelled is called on cancellation.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

public class QueryByPropertySyncTask extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>
{

	private ISyncListener mListener;
	/**
	 * 是否执行全同步
	 */
	private boolean       mFullSync = false;
	private AppContext	  appContext;
	/**
	 * Held as a boxed Boolean and passed unchanged to queryByProperty, so a null given to the
	 * constructor reaches that call as is.
	 */
	private Boolean ifPrecise;
	public QueryByPropertySyncTask(AppContext appContext, ISyncListener listener, Boolean ifPrecise)
	{
		this.appContext = appContext;
		mListener = listener;
		this.ifPrecise = ifPrecise;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... args)
	{
		SyncTaskInfo info = args[0];
		QueryByPropertySyncTaskBean queryByPropertySyncTaskBean = (QueryByPropertySyncTaskBean) info.getData();
		
		try
		{
			return new SyncTaskBackInfo(appContext.queryByProperty(queryByPropertySyncTaskBean, ifPrecise), null);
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
