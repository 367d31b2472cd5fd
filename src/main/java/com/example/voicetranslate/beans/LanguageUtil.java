/*
 * Builds language lists for pickers from two static stores. A name-to-Language map, filled lazily
 * by initKeysMap, serves lookups and the full list. A UsedLanguage holds recently used names and
 * is loaded lazily by judge from SharedPreferences as JSON. setUsedLanguage edits that list in
 * memory and saveUsedLanguage writes it back. ul must be loaded first, through putUsedLanguage or
 * saveUsedLanguage, before setUsedLanguage runs.
 */
package com.example.voicetranslate.beans;

import android.content.Context;

import cn.com.calrito.ydt.R;

import com.example.voicetranslate.UsedLanguage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LanguageUtil {

	static LanguageUtil ma;
	static UsedLanguage ul;
	static HashMap<String, Language> map = new HashMap<String, Language>();

	public LanguageUtil getInstance() {
		if (ma == null) {
			ma = new LanguageUtil();
		}
		return ma;
	}

	/**
	 * 保存已使用语言
	 * 
	 * @param c
	 */
	public static void saveUsedLanguage(Context c) {
		judge(c);
		SharedPreferenceUtil.setUsedLanguageString(new Gson().toJson(ul), c);
	}

	/**
	 * 获取已使用语言
	 * 
	 * @param c
	 */
	private static void judge(Context c) {
		// Loads only once per process; later calls reuse the cached ul even if the stored
		// preference changes.
		if (ul == null) {
			String s = SharedPreferenceUtil.getUsedLanguageString(c);
			// An empty stored string means nothing has been saved yet, so the list starts empty.
			if (s.equals("")) {
				ul = new UsedLanguage();
			} else {
				ul = new Gson().fromJson(s, UsedLanguage.class);
			}
		}
	}

	public static void putUsedLanguage(ArrayList<SelectLanguage> mData, Context c) {
		judge(c);
		// Row order: a header, then the two fixed languages, then recent names from oldest to
		// newest.
		mData.add(new SelectLanguage(true, c.getString(R.string.lastuselang)));
		mData.add(new SelectLanguage(false, "中文"));
		mData.add(new SelectLanguage(false, "English"));
		int size = ul.list.size();
		for (int i = 0; i < size; i++) {
			mData.add(new SelectLanguage(false, ul.list.get(i)));
		}
	}

	public static void putAllLanguage(ArrayList<SelectLanguage> mData, Context c) {
		mData.add(new SelectLanguage(true, c.getString(R.string.alllanguage1)));
		if (map.size() == 0) {
			initKeysMap();
		}
		// HashMap iteration order is not defined, so the rows after the header may come in any
		// order.
		Iterator<String> iter = map.keySet().iterator();
		while (iter.hasNext()) {
			mData.add(new SelectLanguage(false, iter.next()));
		}
	}

	/**
	 * 设置已使用语言
	 * 
	 * @param language
	 */
	public static void setUsedLanguage(String language, Context c) {
		// 中文 and English are skipped because putUsedLanguage always lists them; names already in
		// the list are skipped too.
		if (language.equals("中文"))
			return;
		if (language.equals("English"))
			return;
		if (ul.list.contains(language))
			return;
		// Drops the oldest entry once six are held, so the list never grows past six. At size 6,
		// index 0 is removed and the new name brings it back to 6.
		if (ul.list.size() > 5) {
			ul.list.remove(0);
		}
		ul.list.add(language);
	}

	/**
	 * 根据语言的名字获得语言，找不到时返回中文
	 * 
	 * @param name
	 * @return
	 */
	public static Language getLanguage(String name) {
		// Unknown or null names fall back to this fresh Chinese entry.
		Language id = new Language("中文", "zh", R.drawable.icon_chinese);// 默认中文
		if (map.size() == 0) {
			initKeysMap();
		}
		if (map.get(name) != null)// 每个语言名字是唯一的
			id = map.get(name);
		return id;
	}

	public static void initKeysMap() {
		// Clearing first means repeated calls leave no stale entries.
		map.clear();
		map.put("中文", new Language("中文", "zh", R.drawable.icon_chinese));
		map.put("English", new Language("English", "en", R.drawable.icon_english));
	}
}
