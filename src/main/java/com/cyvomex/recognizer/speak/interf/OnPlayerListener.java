/*
 * Player events; getPlayWaveData supplies a sound stream for a given text, and the other methods
 * report the load and play stages.
 */
package com.cyvomex.recognizer.speak.interf;

import java.io.InputStream;

/**
 * 播放器的回调; getPlayWaveData 为要播放的文字取得声音数据
 */
public interface OnPlayerListener {

	InputStream getPlayWaveData(String pText);

	void onPlayLoadDataStart();

	void onPlayLoadDataEnd();

	void onPlayStart();

	void onPlayStop();
}
