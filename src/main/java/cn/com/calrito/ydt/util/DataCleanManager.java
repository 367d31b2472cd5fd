/*
 * Empties the cache directories and any given directories while keeping the directories
 * themselves, and reports whether every delete succeeded.
 */
package cn.com.calrito.ydt.util;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的数据: 内部缓存, 外部缓存, 以及给出的目录里的文件
 */
public class DataCleanManager {

	/**
	 * 清除应用缓存和 filepath 下的文件 (目录本身保留)
	 * 
	 * @return 全部删除成功时为 true
	 */
	public static boolean cleanApplicationData(Context context, String... filepath) {
		boolean ok = deleteContents(context.getCacheDir());
		// The &= form keeps deleting after a failure, so one stuck file doesn't stop the rest.
		ok &= deleteContents(context.getExternalCacheDir());
		if (filepath != null) {
			for (String path : filepath) {
				if (path != null) {
					ok &= deleteContents(new File(path));
				}
			}
		}
		return ok;
	}

	private static boolean deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			// Missing or non-directory paths count as success.
			return true;
		}
		boolean ok = true;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// Children are deleted first, so the directory is empty when its own delete
					// runs.
					ok &= deleteContents(f);
				}
				ok &= f.delete();
			}
		}
		return ok;
	}
}
