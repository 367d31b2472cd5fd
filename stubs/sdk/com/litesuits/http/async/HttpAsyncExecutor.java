/*
 * Stand-in for HttpAsyncExecutor of litesuits lite-http 1.x (not served on Maven Central): runs
 * each request on a background thread through its LiteHttpClient, parses a successful body with
 * Gson into the handler's model class, and hands the outcome to the handler on the main thread
 * (onSuccess, or onFailure with the HttpException when the request failed or its body gave
 * no model).
 */
package com.litesuits.http.async;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpAsyncExecutor {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final LiteHttpClient mClient;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private HttpAsyncExecutor(LiteHttpClient client) {
		mClient = client;
	}

	public static HttpAsyncExecutor newInstance(LiteHttpClient client) {
		return new HttpAsyncExecutor(client);
	}

	public <T> void execute(final Request request, final HttpModelHandler<T> handler) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Response res = mClient.execute(request);
				T data = null;
				if (res.getException() == null) {
					try {
						data = parse(res.getString(), handler.getModelType());
						if (data == null) {
							res.setException(new HttpException("empty reply"));
						}
					} catch (RuntimeException e) {
						res.setException(new HttpException("reply could not be parsed: " + e, e));
					}
				}
				final T model = data;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						handler.handleModelData(model, res);
					}
				});
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> T parse(String body, Type type) {
		if (type == String.class) {
			return (T) body;
		}
		return (T) new Gson().fromJson(body, type);
	}
}
