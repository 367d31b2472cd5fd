/*
 * Synthesis side: explicit Chinese or English streams for a text and gender, or getTTSInputStream,
 * which takes only the text while the setters choose language and gender.
 */
package com.cyvomex.recognizer.speak.interf;

import java.io.InputStream;

/**
 * 合成播放器的合成操作: 按语言和性别取得声音数据, 设置语言和性别
 */
public interface TTSPlayerInterface {

	InputStream getTTSChineseStream(String pText, int pGenter);

	InputStream getTTSEnglishStream(String pText, int pGenter);

	InputStream getTTSInputStream(String pText);

	void setGender(int pGender);

	void setLanguageToChinese();

	void setLanguageToEnglish();
}
