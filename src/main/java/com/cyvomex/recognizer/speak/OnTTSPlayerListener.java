/*
 * Speech playback events: data loading start and end, playback start and end, and an error with an
 * int code.
 */
package com.cyvomex.recognizer.speak;

/**
 * 语音合成播放的回调
 */
public interface OnTTSPlayerListener {

	void onTtsPlayError(int error);

	void onTtsPlayLoadDataStart();

	void onTtsPlayLoadDataEnd();

	void onTtsPlayStart();

	void onTtsPlayEnd();
}
