/*
 * Stand-in for FinalHttp of afinal (not served on Maven Central): the HTTP client's set-up calls
 * that the app makes (Afinal.getFh) and the file download (download(url, path, AjaxCallBack)),
 * done with HttpURLConnection.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;

public class FinalHttp {

	private String mCharset = "utf-8";
	private int mRetryCount = 0;
	private int mTimeout = 10 * 1000;

	public FinalHttp() {
	}

	/** Charset of request parameters and of text replies. */
	public void configCharset(String charset) {
		if (charset != null && charset.trim().length() != 0) {
			mCharset = charset;
		}
	}

	/** How often a failed request is tried again. */
	public void configRequestExecutionRetryCount(int count) {
		mRetryCount = count;
	}

	/** Connect and read timeout, in milliseconds. */
	public void configTimeout(int timeout) {
		mTimeout = timeout;
	}

	/**
	 * Downloads url to the file target on a background thread (HttpURLConnection), trying again as
	 * configured; callback (may be null) hears onStart, onLoading, then onSuccess(file) or
	 * onFailure on the main thread.
	 */
	public void download(final String url, final String target, final AjaxCallBack<File> callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		if (callback != null) {
			main.post(new Runnable() {
				public void run() {
					callback.onStart();
				}
			});
		}
		new Thread("FinalHttp download") {
			@Override
			public void run() {
				Exception last = null;
				for (int attempt = 0; attempt <= mRetryCount; attempt++) {
					try {
						final File file = fetch(url, target, main, callback);
						if (callback != null) {
							main.post(new Runnable() {
								public void run() {
									callback.onSuccess(file);
								}
							});
						}
						return;
					} catch (Exception e) {
						last = e;
					}
				}
				final Exception error = last;
				if (callback != null) {
					main.post(new Runnable() {
						public void run() {
							// errorNo is always 0 here; afinal passes the HTTP status code.
							callback.onFailure(error, 0, String.valueOf(error));
						}
					});
				}
			}
		}.start();
	}

	private File fetch(String url, String target, Handler main, final AjaxCallBack<File> callback) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(mTimeout);
		con.setReadTimeout(mTimeout);
		if (con.getResponseCode() != 200) {
			con.disconnect();
			throw new java.io.IOException("HTTP " + con.getResponseCode() + " for " + url);
		}
		final long total = con.getContentLength();
		File file = new File(target);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		InputStream in = con.getInputStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
			}
			// Progress is posted only once, after the whole body has been written, and count falls
			// back to the byte total when the length is unknown; afinal's download calls onLoading
			// repeatedly while it reads.
			final long current = done;
			if (callback != null) {
				main.post(new Runnable() {
					public void run() {
						callback.onLoading(total < 0 ? current : total, current);
					}
				});
			}
		} finally {
			out.close();
			in.close();
			con.disconnect();
		}
		return file;
	}
}
