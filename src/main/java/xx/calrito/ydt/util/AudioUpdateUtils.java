/*
 * A process-wide single instance that builds recording file names and keeps a list of recorded
 * file paths. getInstance creates the instance lazily under the class lock and does not use its
 * context argument. addAudio is synchronized because the path list is shared by every caller.
 */
package xx.calrito.ydt.util;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 语音翻译的录音文件: 文件名 (时间 + 序号 + 设备号 + 语种标记) 和录好的文件清单
 */
public class AudioUpdateUtils {

	private static AudioUpdateUtils instance;

	/** 录好的文件 (路径) */
	private final List<String> audioFiles = new ArrayList<String>();

	private AudioUpdateUtils() {
	}

	public static synchronized AudioUpdateUtils getInstance(Context context) {
		if (instance == null) {
			instance = new AudioUpdateUtils();
		}
		return instance;
	}

	/** 设备号 (ANDROID_ID), 没有时为 "0" */
	public static String getDEVICE_ID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Falls back to "0" when ANDROID_ID is null or empty.
		return id == null || id.length() == 0 ? "0" : id;
	}

	/** 本次打开界面的时间, 作文件名的开头, 如 "20240101120000" */
	public String timeName() {
		// A new stamp on every call, to the second, so two calls within one second give the same
		// text. Locale.US keeps the digits ASCII.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/**
	 * 在文件名前加上语种标记 ("c" 中文, "e" 英文), 如 "c_20240101120000_0_abc.pcm"
	 */
	public String createFileName(String fileName, String type) {
		// A null or empty type returns the name unchanged; otherwise ("x.pcm", "c") gives
		// "c_x.pcm".
		if (type == null || type.length() == 0) {
			return fileName;
		}
		return type + "_" + fileName;
	}

	/**
	 * 记下一个录好的文件; 文件不存在 (没有录下声音) 时不记
	 *
	 * @param isUpload 是否已上传
	 * @param flag     文件的类别
	 */
	public synchronized void addAudio(String path, boolean isUpload, String flag) {
		// Skips null paths, paths that are not an existing regular file, and paths already listed.
		// isUpload and flag are not stored.
		if (path == null || !new File(path).isFile() || audioFiles.contains(path)) {
			return;
		}
		audioFiles.add(path);
	}
}
