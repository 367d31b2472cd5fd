/*
 * Pairs a cache key with its stream; the key starts empty until StreamCache fills it.
 */
package com.cyvomex.recognizer.net;

import java.io.InputStream;

final class CacheEntry {
	public InputStream stream;
	final StreamCache owner;
	public String key;

	CacheEntry(StreamCache paramStreamCache) {
		this.owner = paramStreamCache;
		this.key = "";
	}
}
