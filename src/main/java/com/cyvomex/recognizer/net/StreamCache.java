package com.cyvomex.recognizer.net;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Keeps up to 101 keyed streams in a list ordered from least to most recently used, with both
 * methods locking on the instance.
 */
public final class StreamCache {
	private static StreamCache instance = null;
	private ArrayList entries = new ArrayList();

	public static StreamCache getInstance() {
		if (instance == null) {
			instance = new StreamCache();
		}
		return instance;
	}

	/**
	 * Scans from the front for the first entry whose key equals the argument and has a stream, and
	 * moves it to the end to mark it recent; a null key or no match gives null.
	 */
	public final InputStream getCachedStream(String paramString) {
		synchronized (this) {
			int i = this.entries.size();
			InputStream localInputStream = null;
			for (int j = 0; ; j++) {
				if (j >= i) {
					break;
				}
				CacheEntry localCacheEntry = (CacheEntry) this.entries.get(j);
				if ((paramString != null)
						&& (paramString.equals(localCacheEntry.key))) {
					localInputStream = localCacheEntry.stream;
				} else {
					localInputStream = null;
				}
				if (localInputStream != null) {
					this.entries.remove(j);
					this.entries.add(localCacheEntry);
					break;
				}

			}

			return localInputStream;
		}

	}

	public final void putStream(String key, InputStream stream) {
		synchronized (this) {
			CacheEntry localCacheEntry;
			// Entries grow to 101, then each put recycles the front entry; duplicate keys are not
			// checked, so lookups return the first match from the front.
			if (this.entries.size() > 100) {

				localCacheEntry = (CacheEntry) this.entries.remove(0);
			} else {
				localCacheEntry = new CacheEntry(this);
			}
			localCacheEntry.key = key;
			localCacheEntry.stream = stream;
			this.entries.add(localCacheEntry);
			return;
		}
	}
}
