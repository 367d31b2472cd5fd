/*
 * start must come first, otherwise encode writes nothing; release returns the encoder to the
 * unstarted state.
 */
package com.cyvomex.engine;

/**
 * 把一帧 16 位 PCM 编成发给识别服务的字节. 压缩编码库不在本工程中: 每个采样按低字节在前
 * 原样写出 (320 个采样成 640 字节), 与 Codecs 的原样传递一致
 */
public class FrameEncoder {

	private boolean started = false;

	public boolean start() {
		started = true;
		return true;
	}

	/** 返回写入 out 的字节数; 未 start 或 out 放不下时为 0 */
	public int encode(short[] pcm, byte[] out) {
		// out must hold two bytes per sample; e.g. 320 samples need 640 bytes, and a smaller out
		// gives 0.
		if (!started || pcm == null || out == null || pcm.length * 2 > out.length) {
			return 0;
		}
		int index = 0;
		for (short s : pcm) {
			// Example: the sample -2 (0xFFFE) is written as 0xFE, then 0xFF.
			out[index++] = (byte) (s & 0xff);
			out[index++] = (byte) ((s >> 8) & 0xff);
		}
		return index;
	}

	public void release() {
		started = false;
	}
}
