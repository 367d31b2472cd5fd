package com.cyvomex.a;

import com.cyvomex.util.Logger;

/**
 * 识别库的调试日志
 */
public class b {

	public static void c(String tag, String msg) {
		Logger.debug(tag, msg);
	}
}
