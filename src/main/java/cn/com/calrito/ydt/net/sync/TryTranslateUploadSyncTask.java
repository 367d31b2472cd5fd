/*
 * Uploads a trial translation off the UI thread and reports back through an ISyncListener.
 * doInBackground casts the first SyncTaskInfo's data to a TryTranslateUploadSyncTaskBean and
 * passes it whole to AppContext.uploadTaskTryTranslate. The return value, or the caught
 * AppException, goes into a SyncTaskBackInfo that onPostExecute delivers to onSyncEnd. A cancelled
 * task reports onSyncCancelled instead of onSyncEnd.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

/**
 * 上传试译稿到服务器
 */

public class TryTranslateUploadSyncTask extends
        AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {

    private AppContext appContext;
    private ISyncListener mListener;
    private boolean mFullSync = false;

    public TryTranslateUploadSyncTask(AppContext appContext, ISyncListener l) {
        this.appContext = appContext;
        mListener = l;
    }

    @Override
    protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {

        SyncTaskInfo info = params[0];
        TryTranslateUploadSyncTaskBean tryTranslateUploadSyncTaskBean = (TryTranslateUploadSyncTaskBean) info.getData();
        SyncTaskBackInfo result = null;
        try {
            result = new SyncTaskBackInfo(appContext.uploadTaskTryTranslate(tryTranslateUploadSyncTaskBean), null);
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
        // Each progress update must carry at least three integers; fewer cause
        // ArrayIndexOutOfBoundsException.
        mListener.onSyncProgress(values[0], values[1], values[2]);
    }

    @Override
    protected void onPostExecute(SyncTaskBackInfo result) {
        mListener.onSyncEnd(result);
    }

    /**
     * 获取当前同步是否为全量同步
     */
    public boolean isFullSync() {
        return mFullSync;
    }
}
