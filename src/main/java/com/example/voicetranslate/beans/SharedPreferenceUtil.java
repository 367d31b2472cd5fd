/*
 * Stores app settings and account fields in the default SharedPreferences and applies the saved UI
 * language. Every getter reads one key through a lazily cached SharedPreferences instance with a
 * fixed default. Every setter funnels into setData, which picks the put method from the value's
 * runtime type and commits synchronously. The index written by setLanguage drives both getHashMap
 * and setNowLanguage, so those two always read the same stored choice.
 */
package com.example.voicetranslate.beans;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.util.Locale;

public class SharedPreferenceUtil {
    /**
     * Shared by all methods; it is filled from whichever Context reaches getSp first and reused
     * after that.
     */
    private static SharedPreferences sp = null;
    private static final String Language = "Language";
    private static final String username = "username";
    private static final String password = "password";
    private static final String photo = "photo";
    private static final String usedlanguage = "usedlanguage";
    private static final String AutoLandType = "AutoLandType";
    private static final String isFirstGuideOut = "isFirstGuideOut";
    private static final String isFirstGuideIn = "isFirstGuideIn";
    private static final String isLanded = "isLanded";
    private static final String isFirstLaunch = "isFirstLaunch";
    private static final String isLogining = "isLogining";



    /**
     * Stored language choices: L_c selects Simplified Chinese and L_e English. L_a, the default
     * when nothing is saved, leaves the locale as it is.
     */
    public static final int L_c = 0;
    public static final int L_e = 1;
    public static final int L_a = 2;
    private static SharedPreferences getSp(Context context) {
        if (sp == null) {
            sp = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return sp;
    }

    /**
     * Maps the stored index to a language code: L_c gives "zh" and L_e gives "en", while L_a or
     * any other value also falls back to "zh".
     */
    public static String getHashMap(Context context){
        return getLanguage(context)==L_c? "zh"
                :getLanguage(context)==L_e? "en":"zh";
    }

    public static int getLanguage(Context context){
        return  getSp(context).getInt(Language,L_a);
    }
    public static void setLanguage(int index, Context context){
        setData(index, context, Language);
    }

    /**
     * The guide and first-launch flags default to true, so an unset key reads as a first visit;
     * the login flags below default to false.
     */
    public static Boolean getIsFirstGuideOut(Context context){
        return  getSp(context).getBoolean(isFirstGuideOut,true);
    }

    public static void setIsFirstGuideOut(Boolean b, Context context){
        setData(b, context, isFirstGuideOut);
    }

    public static Boolean getIsFirstGuideIn(Context context){
        return  getSp(context).getBoolean(isFirstGuideIn,true);
    }

    public static void setIsFirstGuideIn(Boolean b, Context context){
        setData(b, context, isFirstGuideIn);
    }

    public static Boolean getIsFirstLaunch(Context context){
        return  getSp(context).getBoolean(isFirstLaunch,true);
    }

    public static void setIsFirstLaunch(Boolean b, Context context){
        setData(b, context, isFirstLaunch);
    }

    public static Boolean getIsLogining(Context context){
        return  getSp(context).getBoolean(isLogining,false);
    }

    public static void setIsLogining(Boolean b, Context context){
        setData(b, context,isLogining);
    }

    public static Boolean getIsLanded(Context context){
        return  getSp(context).getBoolean(isLanded,false);
    }

    public static void setIsLanded(Boolean b, Context context){
        setData(b, context, isLanded);
    }

    /**
     * Rewrites the locale in this Activity's Resources configuration from the stored index and
     * pushes it back with updateConfiguration; with L_a the current locale is kept. Text already
     * loaded from resources is not refreshed by this call.
     */
    public static void setNowLanguage(Activity context){
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if(getLanguage(context)==L_c) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        }
        else if(getLanguage(context)==L_e){
            config.locale  = Locale.ENGLISH;
        }
        else {
            config.locale = config.locale;
        }
        resources.updateConfiguration(config, dm);
    }

    public static String getUsedLanguageString(Context context) {
        return getSp(context).getString(usedlanguage, "");
    }

    public static void setUsedLanguageString(String languages,Context context){
        setData(languages, context, usedlanguage);
    }

    public static String getPhoto(Context context) {
        return getSp(context).getString(photo, "");
    }

    public static void setPhoto(String s, Context context){
        setData(s, context, photo);
    }


    /**
     * Reads 0 when no value was saved.
     */
    public static int getAutoLandType(Context context) {
        return getSp(context).getInt(AutoLandType, 0);
    }

    public static void setAutoLandType(int b, Context context){
        setData(b, context, AutoLandType);
    }

    public static String getUsername(Context context){
        return  getSp(context).getString(username,"");
    }
    public static void setUsername(String index, Context context){
        setData(index, context, username);
    }

    public static String getPassword(Context context){
        return  getSp(context).getString(password,"");
    }
    public static void setPassword(String index, Context context){
        setData(index, context, password);
    }


    /**
     * Writes one value under key, choosing putString, putInt, putBoolean, putFloat or putLong by
     * the object's runtime class; the boxed values from the typed setters land in the matching
     * branch. A null or any other type, such as a Double, matches no branch, so nothing is
     * written, commit still runs and the old value stays.
     */
    public static void setData(Object object, Context context, String key) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }
        // commit persists on the calling thread and blocks until the write finishes.
        editor.commit();
    }


}
