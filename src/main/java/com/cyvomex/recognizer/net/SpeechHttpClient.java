package com.cyvomex.recognizer.net;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Fetches synthesized speech over HTTP and caches each result in the shared StreamCache, keyed by
 * appId, sessionId, source text and speedParam. The settings are static, so the setters affect
 * every instance. synthesize walks the host list and calls fetchSpeech up to twice per host.
 * fetchSpeech checks the cache first, then POSTs the source text and keeps whole 70-byte blocks of
 * the reply.
 */
public final class SpeechHttpClient {
	private StreamCache cache = StreamCache.getInstance();

	private URL url = null;

	private static String host = "";
	private static String appKey = "";
	private static String requestType = "";
	private static String appId = "";
	private static String sessionId = "";
	private static float speed = 0.75f;
	/**
	 * Empty until setSpeed runs, so by default neither the URL nor the cache key carries a speed.
	 */
	private static String speedParam = "";

	/**
	 * Clamps to 0.5..2.0: 3.0 gives "spd=2.0", and 1.25 gives "spd=1.25".
	 */
	public static void setSpeed(float spd) {
		if (spd >= 2.) {
			speed = 2f;
		} else if (spd <= 0.5) {
			speed = 0.5f;
		} else {
			speed = spd;
		}
		speedParam = "spd=" + speed;
	}

	/**
	 * The contains check keeps synthesize's repeated calls from adding duplicate hosts.
	 */
	public static void setHost(String host) {
		if (!HttpGetQtEv.hostList.contains(host)) {
			HttpGetQtEv.hostList.add(host);
		}
		SpeechHttpClient.host = host;
	}

	public static void setRequestType(String requestType) {
		SpeechHttpClient.requestType = requestType;
	}

	public static void setAppId(String appId) {
		SpeechHttpClient.appId = appId;
	}

	public static void setSessionId(String sessionId) {
		SpeechHttpClient.sessionId = sessionId;
	}

	/**
	 * Returns null on failure or when the whole blocks total 1400 bytes or fewer; such replies are
	 * not cached, so a later call retries the network.
	 */
	private InputStream fetchSpeech(String source) {
		InputStream speechInputStream = cache
				.getCachedStream(appId + sessionId + source + speedParam);
		// Rewinds a cached stream that an earlier caller may have read.
		if (speechInputStream instanceof ByteArrayInputStream) {
			((ByteArrayInputStream) speechInputStream).reset();
		}
		if (speechInputStream == null) {
			HttpURLConnection conn = null;
			try {
				// The source text travels in the POST body, not in the query string.
				url = new URL("http://" + host + "/speechtrans/servlet?"
						+ requestType + "&" + appId + "&" + sessionId + "&"
						+ speedParam);
				if (url != null) {
					conn = (HttpURLConnection) url.openConnection();
				}
				if (conn != null) {
					String key = source;
					byte[] outByte = key.getBytes();

					conn.setConnectTimeout(5000);
					conn.setReadTimeout(15000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type",
							"application/octet-stream");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Charset", "UTF-8");
					conn.getOutputStream().write(outByte);
					conn.getOutputStream().close();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream tts = conn.getInputStream();
						if (tts != null) {
							ByteArrayOutputStream dataBaos = new ByteArrayOutputStream();
							BufferedInputStream bis = new BufferedInputStream(
									tts);

							int len = 70;
							int off = 0;
							int alllen = 0;
							byte[] b = new byte[len];

							// only complete 70-byte blocks are kept
							int readLen;
							// read may return fewer bytes than asked, so off and len track the
							// unfilled part of the current block, which is written only when off
							// reaches 70.
							while ((readLen = bis.read(b, off, len)) != -1) {
								len -= readLen;
								off += readLen;
								if (off == 70) {
									dataBaos.write(b);
									alllen += 70;
									len = 70;
									off = 0;
								}
							}
							tts.close();
							conn.disconnect();
							// Example: 1500 bytes give 21 blocks (1470 kept) and pass; 1420 bytes
							// give 20 blocks (1400) and yield null.
							if (alllen <= 1400) {
								return null;
							}
							speechInputStream = new ByteArrayInputStream(
									dataBaos.toByteArray());
							// The cached ByteArrayInputStream is the one returned; a later cache
							// hit rewinds the same stream to its start.
							cache.putStream(appId + sessionId + source
									+ speedParam, speechInputStream);
						} else {
							throw new IOException("tts.getInputStream == null");
						}
					} else {
						throw new IOException("请求url失败");
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				speechInputStream = null;
			} catch (ProtocolException e) {
				e.printStackTrace();
				speechInputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
				speechInputStream = null;
			} finally {

				if (conn != null) {
					conn.disconnect();
				}

			}
		}
		return speechInputStream;
	}

	/**
	 * Stops at the first non-null stream and pauses 500 ms after each failed fetch; returns null
	 * once every host has failed twice.
	 */
	public final InputStream synthesize(String source) {
		boolean ok = false;
		InputStream inputStream = null;
		for (int i = 0, size = HttpGetQtEv.hostList.size(); i < size && !ok; i++) {
			setHost((String) HttpGetQtEv.hostList.get(i));
			int j = 0;
			while (j < 2) {
				inputStream = fetchSpeech(source);
				if (inputStream != null) {
					ok = true;
					break;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				j++;
			}

		}
		return inputStream;
	}
}
