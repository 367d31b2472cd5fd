/*
 * Static helpers that read and write app settings in the default SharedPreferences. One instance
 * is fetched lazily from the first Context passed in and cached. Getters supply fixed defaults:
 * first-time flags are true, login flags are false, Language is L_a, the auto-login type is 0 and
 * strings are empty. Every setter goes through setData, which picks the put method by the value's
 * runtime type and commits at once. setNowLanguage applies the stored language to an Activity's
 * resources, and getHashMap turns it into a language code.
 */
package com.example.voicetranslate.beans;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * SharedPreferences工具类
 * 
 */
public class SP_Util {

	//是否是第一次退出对外会议
	private static final String isFirstGuideOut = "isFirstGuideOut";

	//是否是第一次进入对外会议
	private static final String isFirstGuideIn = "isFirstGuideIn";
	
	//是否是第一次启动应用
	private static final String isFirstLaunch = "isFirstLaunch";
	
	//是否已经登录
	private static final String isLogining = "isLogining";

	//是否已经登陆
	private static final String isLanded = "isLanded";
	
	//程序中间界面语言 0中文 1英文
	private static final String Language = "Language";
	//L_c 中文   L_e英文  L_a 跟随系统
	public static final int L_c = 0;
	public static final int L_e = 1;
	/**
	 * L_a is the default that getLanguage returns when nothing has been stored.
	 */
	public static final int L_a = 2;
	
	//当前使用的语言
	private static final String usedlanguage = "usedlanguage";
	//自动登陆类型
	private static final String AutoLandType = "AutoLandType";
	
	//用户手机名
	private static final String username = "username";
	//用户密码
	private static final String password = "password";
	//头像
	private static final String photo = "photo";
	/**
	 * Cached for the whole process. The default preferences file belongs to the package, so the
	 * Context that first fills this field does not change which file is used.
	 */
	private static SharedPreferences sp = null;
	private static SharedPreferences getSp(Context context) {
		if (sp == null) {
			sp = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sp;
	}

	/**
	 * Maps the stored language to a code: L_c gives "zh", L_e gives "en", and anything else gives
	 * "zh". Example: with nothing stored, getLanguage returns L_a (2), so the result is "zh".
	 */
	public static String getHashMap(Context c){
		String str = "";
		if(getLanguage(c) == L_c)
			str = "zh";	
		else if(getLanguage(c) == L_e)
			str = "en";
		else
			str = "zh";		
		return str;}


	public static int getLanguage(Context c) {
		return getSp(c).getInt(Language, L_a);
	}
	
	public static void setLanguage(int isFirst, Context c) {
		// The int is boxed to Integer, so setData stores it with putInt.
		setData(isFirst, c, Language);
	}
	
	public static Boolean getIsFirstGuideOut(Context c) {
		// Stays true until setIsFirstGuideOut(false, c) has been called.
		return getSp(c).getBoolean(isFirstGuideOut, true);
	}
	
	public static void setIsFirstGuideOut(Boolean isFirst, Context c) {
		setData(isFirst, c, isFirstGuideOut);
	}

	public static Boolean getIsFirstGuideIn(Context c) {
		return getSp(c).getBoolean(isFirstGuideIn, true);
	}

	public static void setIsFirstGuideIn(Boolean isFirst, Context c) {
		setData(isFirst, c, isFirstGuideIn);
	}

	public static Boolean getIsFirstLaunch(Context c) {
		return getSp(c).getBoolean(isFirstLaunch, true);
	}
	
	public static void setIsFirstLaunch(Boolean isFirst, Context c) {
		setData(isFirst, c, isFirstLaunch);
	}
	
	public static Boolean getIsLogining(Context c) {
		// The default is false, so a fresh install reads as not logged in.
		return getSp(c).getBoolean(isLogining, false);
	}

	public static void setIsLogining(Boolean isFirst, Context c) {
		setData(isFirst, c, isLogining);
	}
	
	public static Boolean getIsLanded(Context c) {
		return getSp(c).getBoolean(isLanded, false);
	}
	
	public static void setIsLanded(Boolean isFirst, Context c) {
		setData(isFirst, c, isLanded);
	}
	
	/**
	 * 设置当前语言
	 */
	public static void setNowLanguage(Activity c) {
		Resources resource = c.getResources();
		// The Configuration returned here is changed in place and then passed to
		// updateConfiguration.
		Configuration config = resource.getConfiguration();		
		if(getLanguage(c) == L_c){
			config.locale = Locale.CHINESE;
		}else if(getLanguage(c) == L_e){
			config.locale = Locale.ENGLISH;
		}else{
			// For L_a or any other stored value, the locale already in the configuration is kept.
			config.locale = config.locale;
		}
		// Only resource lookups made after this call see the new locale. Text that is already on
		// screen stays as it was.
		c.getBaseContext().getResources().updateConfiguration(config, null);
	}
	
	/**
	 * 获取当前使用的语言
	 */
	public static String getUsedLanguageString(Context c) {
		// Returns an empty string until a value has been stored.
		return getSp(c).getString(usedlanguage, "");
	}
	
	public static void setUsedLanguageString(String b, Context c) {
		setData(b, c, usedlanguage);
	}
	
	
	/**
	 * 获取用户头像
	 */
	public static String getPhoto(Context c) {
		return getSp(c).getString(photo, "");
	}

	public static void setPhoto(String usernames, Context c) {
		setData(usernames, c, photo);
	}
	/**
	 * 自动登陆
	 */
	public static int getAutoLandType(Context c) {
		// Returns 0 until a type has been stored.
		return getSp(c).getInt(AutoLandType, 0);
	}

	public static void setAutoLandType(int isFirst, Context c) {
		setData(isFirst, c, AutoLandType);
	}
	
	/**
	 * 获取用户手机名
	 */
	public static String getUsername(Context c) {
		return getSp(c).getString(username, "");
	}

	public static void setUsername(String usernames, Context c) {
		setData(usernames, c, username);
	}
	/**
	 * 获取密码
	 */
	public static String getPassword(Context c) {
		return getSp(c).getString(password, "");
	}

	public static void setPassword(String usernames, Context c) {
		setData(usernames, c, password);
	}
	
	
	/**
	 * 按类型保存数据
	 */
	public static void setData(Object value, Context c, String key) {
		// A new editor is made for each call, so every setter writes and commits one key on its
		// own.
		SharedPreferences.Editor ed = getSp(c).edit();
		// The value's runtime type picks the put method. Example: setData(true, c, "isLanded")
		// reaches putBoolean. A null or any other type, such as Double, matches no branch, so
		// commit writes no change.
		if (value instanceof String) {
			ed.putString(key, (String) value);
		} else if (value instanceof Integer) {
			ed.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			ed.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			ed.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			ed.putLong(key, (Long) value);
		}
		// commit writes synchronously, so the calling thread waits until the value is saved.
		ed.commit();
	}

}
