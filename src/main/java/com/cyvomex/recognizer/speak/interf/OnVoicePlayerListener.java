/*
 * Player control: play an audio stream or a text, set the event listener, stop.
 */
package com.cyvomex.recognizer.speak.interf;

import java.io.InputStream;

/**
 * 声音播放器: 播放声音数据或文字, 停止
 */
public interface OnVoicePlayerListener {

	void play(InputStream pSpx);

	void play(String pText);

	void setListener(OnPlayerListener listener);

	void stop();
}
