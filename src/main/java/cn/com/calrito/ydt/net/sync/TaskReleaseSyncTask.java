/*
 * Submits a task release through AppContext on a background thread and reports the result to an
 * ISyncListener on the UI thread. The TaskReleaseSyncTaskBean in the first SyncTaskInfo is sent,
 * and the response or the AppException it raised is wrapped in a SyncTaskBackInfo for onSyncEnd;
 * cancellation reports onSyncCancelled.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

/**
 * 同步任务
 */
public class TaskReleaseSyncTask extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {

    private AppContext appContext;
    private ISyncListener mListener;
    private boolean mFullSync = false;
    
    public TaskReleaseSyncTask(AppContext appContext,ISyncListener listener) {
        super();
        this.appContext = appContext;
        mListener = listener;
    }

    @Override
    protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
        SyncTaskInfo info = params[0];
        TaskReleaseSyncTaskBean taskReleaseSyncTaskBean = (TaskReleaseSyncTaskBean) info.getData();
        SyncTaskBackInfo result;
        try {
            result = new SyncTaskBackInfo(appContext.taskRelease(taskReleaseSyncTaskBean), null);
        } catch (AppException e) {
            e.printStackTrace();
            // On failure the result carries a null payload plus the exception, so the listener has
            // to check which of the two is set.
            result = new SyncTaskBackInfo(null, e);
        }
        return result;
    }

    @Override
    protected void onCancelled() {
        // The listener is told before the base class runs its own cancel handling; AsyncTask does
        // not call onPostExecute for a cancelled task.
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
    
    public boolean isFullSync() {
        return mFullSync;
    }
}
