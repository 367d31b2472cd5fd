/*
 * Fetches a task list through AppContext off the UI thread and reports to an ISyncListener on the
 * UI thread. The request is described by a TaskReleaseSyncTaskBean; doInBackground packs the
 * returned list or the AppException into a SyncTaskBackInfo for onPostExecute to pass to
 * onSyncEnd, while a cancelled task calls onSyncCancelled.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

/**
 * 同步任务
 */
public class TaskListSyncTask extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {

    private AppContext appContext;
    private ISyncListener mListener;
    private boolean mFullSync = false;
    
    public TaskListSyncTask(AppContext appContext,ISyncListener listener) {
        super();
        this.appContext = appContext;
        mListener = listener;
    }

    @Override
    protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
        SyncTaskInfo info = params[0];
        // The list query reuses the release bean, so callers must put a TaskReleaseSyncTaskBean in
        // the info's data or this cast throws.
        TaskReleaseSyncTaskBean taskReleaseSyncTaskBean = (TaskReleaseSyncTaskBean) info.getData();
        
        SyncTaskBackInfo result;
        try {
            result = new SyncTaskBackInfo(appContext.getTaskList(taskReleaseSyncTaskBean), null);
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
        // The listener receives the first three progress values; publishing fewer than three
        // throws ArrayIndexOutOfBoundsException here.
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
