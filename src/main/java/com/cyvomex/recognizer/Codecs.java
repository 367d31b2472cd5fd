/*
 * Shared instance via synchronized getInstanse. Both methods return their argument unchanged, so
 * the caller gets back the same stream or array object, and any change to it shows in the caller's
 * copy.
 */
package com.cyvomex.recognizer;

import java.io.InputStream;

/**
 * 声音编码转换. 语音压缩 (speex) 的编解码库不在本工程中: 数据按 16 位 PCM 原样传递,
 * toWave 交回原来的流, WaveToSpx 交回原来的字节
 */
public class Codecs {

	private static Codecs instance;

	public static synchronized Codecs getInstanse() {
		if (instance == null) {
			instance = new Codecs();
		}
		return instance;
	}

	public InputStream toWave(InputStream pSpx) {
		return pSpx;
	}

	public byte[] WaveToSpx(byte[] wave) {
		return wave;
	}
}
