/*
 * Stand-in for Request of litesuits lite-http 1.x (not served on Maven Central): a request to a
 * URL, with the parameters of an HttpParam bean. As in lite-http 1.x, the bean's fields (those of
 * its class and superclasses, not static or transient, not null) are added to the URL's query
 * string, names and values URL-encoded in UTF-8.
 */
package com.litesuits.http.request;

import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.request.param.HttpParam;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;

public class Request {

	private final String mUrl;
	private final HttpParam mParamModel;

	public Request(String url) {
		this(url, null);
	}

	public Request(String url, HttpParam paramModel) {
		mUrl = url;
		mParamModel = paramModel;
	}

	/** LiteHttpClient makes GET requests only, the one method the app asks for. */
	public Request setMethod(HttpMethod method) {
		// The method argument is dropped here, while lite-http's Request keeps it for sending.
		return this;
	}

	/** The URL with the bean's parameters in its query string. */
	public String getUrl() {
		if (mParamModel == null) {
			return mUrl;
		}
		StringBuilder query = new StringBuilder();
		try {
			for (Class<?> c = mParamModel.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
						continue;
					}
					f.setAccessible(true);
					Object value = f.get(mParamModel);
					if (value == null) {
						continue;
					}
					if (query.length() > 0) {
						query.append('&');
					}
					query.append(URLEncoder.encode(f.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		if (query.length() == 0) {
			return mUrl;
		}
		return mUrl + (mUrl.indexOf('?') < 0 ? "?" : "&") + query;
	}
}
