/*
 * Stand-in for AjaxCallBack of afinal (not served on Maven Central): what FinalHttp reports about
 * a request, on the main thread: onStart, onLoading, then onSuccess or onFailure.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/** count: the whole length, current: bytes so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo: an error number (0 here), strMsg: what went wrong. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
