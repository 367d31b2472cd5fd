/*
 * Stand-in for HttpModelHandler of litesuits lite-http 1.x (not served on Maven Central): receives
 * a request's outcome on the main thread, the body parsed from JSON (Gson) into the class the
 * subclass names as its type argument, or the reason it failed.
 */
package com.litesuits.http.response.handler;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class HttpModelHandler<Model> {

	protected abstract void onSuccess(Model data, Response res);

	protected abstract void onFailure(HttpException e, Response res);

	/** The type argument of the subclass (e.g. ResponseTranslate), which the body is parsed to. */
	public Type getModelType() {
		for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			Type t = c.getGenericSuperclass();
			if (t instanceof ParameterizedType
					&& ((ParameterizedType) t).getRawType() == HttpModelHandler.class) {
				return ((ParameterizedType) t).getActualTypeArguments()[0];
			}
		}
		return String.class;
	}

	/** Hands the outcome to onSuccess or onFailure, as the response's exception says. */
	public HttpModelHandler<Model> handleModelData(Model data, Response res) {
		HttpException e = res.getException();
		if (e != null) {
			onFailure(e, res);
		} else {
			onSuccess(data, res);
		}
		return this;
	}
}
