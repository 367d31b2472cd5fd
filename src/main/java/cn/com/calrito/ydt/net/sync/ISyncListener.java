/*
 * Callback contract for background sync tasks, reporting progress, the final result, or
 * cancellation, in that order of possibility.
 */
package cn.com.calrito.ydt.net.sync;

/**
 * 同步任务回调
 */
public interface ISyncListener {

	void onSyncProgress(int step, int done, int total);

	void onSyncEnd(SyncTaskBackInfo result);

	void onSyncCancelled();
}
