/*
 * Copies one stream into another in 1024-byte chunks.
 */
package com.example.staggeredgridviewdemo.loader;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	/** 把输入流全部复制到输出流, 出错时停止 */
	public static void CopyStream(InputStream is, OutputStream os) {
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				// Reads up to 1024 bytes per pass; neither stream is closed here, and an error
				// ends the copy silently, leaving only part of the data.
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1) {
					break;
				}
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}
}
