/*
 * Stand-in for LiteHttpClient of litesuits lite-http 1.x (not served on Maven Central): runs a
 * request, blocking, through HttpURLConnection. A status outside 2xx, or no connection, gives a
 * Response carrying an HttpException.
 */
package com.litesuits.http;

import android.content.Context;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LiteHttpClient {

	private static final int TIMEOUT = 20 * 1000;

	private LiteHttpClient() {
	}

	/** The app's one way to get a client; the stand-in uses HttpURLConnection, not Apache's client. */
	public static LiteHttpClient newApacheHttpClient(Context context) {
		return new LiteHttpClient();
	}

	public Response execute(Request request) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Always GET here, whatever method the Request was given, while lite-http sends the
			// request with the method set on it.
			conn.setRequestMethod("GET");
			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] body = in == null ? new byte[0] : readAll(in);
			String charset = charsetOf(conn.getContentType());
			HttpException e = null;
			if (status < 200 || status >= 300) {
				e = new HttpException("HTTP status " + status);
			}
			return new Response(status, body, charset, e);
		} catch (IOException e) {
			return new Response(0, null, null, new HttpException(String.valueOf(e), e));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String charsetOf(String contentType) {
		if (contentType == null) {
			return null;
		}
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith("charset=")) {
				return part.substring(8).replace("\"", "").trim();
			}
		}
		return null;
	}
}
