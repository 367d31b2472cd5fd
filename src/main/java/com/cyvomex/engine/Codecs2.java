/*
 * Lazily created single shared instance behind a synchronized getInstance; it holds no state.
 */
package com.cyvomex.engine;

/**
 * 第二套编解码器的入口 (识别器取得它的实例)
 */
public class Codecs2 {

	private static Codecs2 instance;

	public static synchronized Codecs2 getInstance() {
		if (instance == null) {
			instance = new Codecs2();
		}
		return instance;
	}
}
