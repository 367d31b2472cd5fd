/*
 * Implemented by the recognition view; the error callbacks get an int code, onVoiceValue the new
 * volume, and setListView the result strings.
 */
package com.cyvomex.recognizer.interf;

/**
 * 识别对话框交给界面的事件: 录音开始 / 结束, 等待结果, 音量, 错误, 多条结果
 */
public interface NewRecognizerViewListenerInterface {

	void onRecordBegin();

	void onRecordEnd();

	void onRecorderError(int errorCode);

	void onRecognizerError(int errorCode);

	void onVoiceValue(int newValue);

	void onWaitBegin();

	void onWaitEnd();

	void setListView(String[] array);
}
