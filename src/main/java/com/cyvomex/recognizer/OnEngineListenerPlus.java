/*
 * Adds each recorded chunk of 16-bit samples, together with a length, to the engine events.
 */
package com.cyvomex.recognizer;

/**
 * 带录音数据的引擎回调: 另外收到录下的每段声音
 */
public interface OnEngineListenerPlus extends OnEngineListener {

	void onRecordData(short[] data, int len);
}
