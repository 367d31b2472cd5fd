/*
 * Base player operations; play takes a stream or a text, setHost chooses the server, and
 * isPlayying reports state.
 */
package com.cyvomex.recognizer.speak.interf;

import java.io.InputStream;

/**
 * 合成播放器的基本操作: 播放, 停止, 是否在播放, 服务器地址
 */
public interface TTSPlayerBaseInterface {

	void play(InputStream pSpx);

	void play(String pText);

	void stop();

	boolean isPlayying();

	void setHost(String pHost);
}
