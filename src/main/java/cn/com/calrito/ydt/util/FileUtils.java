/*
 * Static file helpers. They read a whole file into bytes, return the external storage root, build
 * a view Intent typed from the file extension, and delete a named file from the private files and
 * cache directories.
 */
package cn.com.calrito.ydt.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtils {

	/** 读出文件的全部内容 */
	public static byte[] getFileBytes(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Closed in finally, even when reading throws.
			in.close();
		}
	}

	/** SD 卡根目录 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 按扩展名找到类型, 生成打开该文件的 Intent */
	public static Intent openFile(String filePath) {
		File file = new File(filePath);
		String name = file.getName();
		// Takes the text after the last dot, lowercased. "Report.PDF" gives "pdf", and a name
		// without a dot gives "".
		String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type == null) {
			// An unknown extension falls back to any type, so any viewer may match.
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Allows the intent to be started from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}

	/** 删除应用私有目录(文件与缓存)中名为 name 的缓存图片 */
	public static void deleteImage(android.content.Context context, String name) {
		// Results are ignored, so a file missing from either directory is simply skipped.
		new File(context.getFilesDir(), name).delete();
		new File(context.getCacheDir(), name).delete();
	}
}
