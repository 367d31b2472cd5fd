/*
 * Maps each URL to a file named by its hashCode in an images folder under the app's cache
 * directory, which the constructor creates once.
 */
package com.example.staggeredgridviewdemo.loader;

import android.content.Context;

import java.io.File;

/**
 * 图片文件缓存: 每个地址一个文件, 在应用的缓存目录中
 */
public class FileCache {

	private final File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public File getFile(String url) {
		// A null url throws; a negative hash gives a name such as "-123".
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}
}
