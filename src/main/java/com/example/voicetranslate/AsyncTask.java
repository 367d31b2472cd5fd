package com.example.voicetranslate;

/**
 * 项目自己的 AsyncTask 基类，各 *Asyn / *SyncTask 继承它。
 * 行为与 android.os.AsyncTask 相同：doInBackground 在线程池里执行，
 * onPreExecute / onProgressUpdate / onPostExecute / onCancelled 在主线程执行。
 */
public abstract class AsyncTask<Params, Progress, Result> extends
		android.os.AsyncTask<Params, Progress, Result> {
}
