/*
 * Runs one task image upload through AppContext on a background thread and reports the outcome to
 * an ISyncListener on the UI thread. doInBackground wraps the upload's return value or its
 * AppException in a SyncTaskBackInfo, which onPostExecute hands to onSyncEnd; a cancelled task
 * calls onSyncCancelled instead.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

/**
 * 同步任务
 */
public class TaskImageUploadSyncTask extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {

    private AppContext appContext;
    private ISyncListener mListener;
    private boolean mFullSync = false;
    
    public TaskImageUploadSyncTask(AppContext appContext,ISyncListener listener) {
        super();
        this.appContext = appContext;
        mListener = listener;
    }

    @Override
    protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
        // Only the first argument is read, and its data must be a TaskImageUploadSyncTaskBean or
        // the cast throws.
        SyncTaskInfo info = params[0];
        TaskImageUploadSyncTaskBean taskImageUploadSyncTaskBean = (TaskImageUploadSyncTaskBean) info.getData();
        SyncTaskBackInfo result;
        try {
            result = new SyncTaskBackInfo(appContext.uploadTaskImage(taskImageUploadSyncTaskBean), null);
        } catch (AppException e) {
            e.printStackTrace();
            // An AppException becomes a result with a null payload and the exception, so it
            // reaches onSyncEnd instead of propagating out of the background thread.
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
    
    public boolean isFullSync() {
        return mFullSync;
    }
}
