package cn.com.calrito.ydt.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.example.voicetranslate.beans.SharedPreferenceUtil;

/**
 * 应用配置: 保存在 SharedPreferences 中的键值, 以及数据目录
 */
public class AppConfig {

	private static final String APP_CONFIG = "config";

	public static final String dataPath = Environment.getExternalStorageDirectory() + "/ydt";
	public static final String TRY_AUDIO = dataPath + "/tryaudio/";
	public static final String TRY_ADD_AUDIO = dataPath + "/tryaddaudio/";

	private static AppConfig appConfig;
	private final SharedPreferences sp;

	private AppConfig(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
	}

	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig(context);
		}
		return appConfig;
	}

	public String get(String key) {
		return sp.getString(key, null);
	}

	public void set(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	/** 当前语言: zh 或 en */
	public static String getLanguage(Context context) {
		return SharedPreferenceUtil.getHashMap(context);
	}
}
