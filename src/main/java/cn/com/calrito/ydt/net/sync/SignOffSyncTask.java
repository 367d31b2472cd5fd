/*
 * Signs a user off in the background. The first SyncTaskInfo's data must be a SignSyncTaskBean,
 * whose getUid, getLng and getLat values go to AppContext.signOff. The result, or the AppException
 * it throws, is wrapped in a SyncTaskBackInfo and delivered to the listener's onSyncEnd.
 * Cancellation reaches onSyncCancelled instead, and progress updates must carry three values.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;

/**
 * 签退任务
 */
public class SignOffSyncTask extends
        AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
    private ISyncListener mListener;

    /**
     * Never changed, so isFullSync always returns false.
     */
    private boolean mFullSync = false;
    private AppContext appContext;

    public SignOffSyncTask(AppContext appContext, ISyncListener listener) {
        this.appContext = appContext;
        mListener = listener;
    }

    @Override
    protected SyncTaskBackInfo doInBackground(
            SyncTaskInfo... params) {
        SyncTaskInfo info = params[0];
        SignSyncTaskBean signSyncTaskBean = (SignSyncTaskBean) info.getData();
        SyncTaskBackInfo result = null;
        try {
            result = new SyncTaskBackInfo(
                    appContext.signOff(signSyncTaskBean.getUid(),
                            signSyncTaskBean.getLng(),
                            signSyncTaskBean.getLat()), null);

        } catch (AppException e) {
            e.printStackTrace();
            result = new SyncTaskBackInfo(null, e);
        }
        // Never null on return, since either the success branch or the exception branch has
        // assigned it.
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
