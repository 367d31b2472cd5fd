/*
 * Copies an input stream into a file or into any output stream in 4096-byte chunks.
 */
package cn.com.calrito.ydt.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

	/**
	 * 往指定的输出文件中写入数据流
	 * 
	 * @param file
	 * @param in
	 * 
	 * @return
	 */
	public static boolean write(File file, InputStream in) {
		try {
			// Returns false on any exception, including one thrown after part of the data was
			// written, which leaves a partial file.
			OutputStream out = new FileOutputStream(file);
			copyStream(in, out);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * 把输入流当中的读取，并写入到out
	 * 
	 * @param in
	 * @param out
	 * @throws IOException
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buff = new byte[4096];

		int bytesRead = 0;
		// read returns -1 only at end of stream. Each chunk is flushed as it is written, and
		// neither stream is closed here.
		while (-1 != (bytesRead = in.read(buff, 0, buff.length))) {
			out.write(buff, 0, bytesRead);
			out.flush();
		}
	}
	
}
