/*
 * Recognition session: open, write frames of 16-bit samples, then close or cancel.
 */
package com.cyvomex.recognizer.interf;

/**
 * 识别器: 打开一次识别, 写入录音帧, 结束或取消
 */
public interface RecognizerInterface {

	boolean open();

	boolean write(short[] src);

	void close();

	void cancel();

	boolean isProcessing();
}
