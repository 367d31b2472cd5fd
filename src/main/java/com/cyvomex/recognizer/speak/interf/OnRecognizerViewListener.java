/*
 * Called from the recognition view when the user records, cancels or picks a result item string.
 */
package com.cyvomex.recognizer.speak.interf;

/**
 * 识别对话框界面的回调: 录音, 取消, 点选一条结果
 */
public interface OnRecognizerViewListener {

	void onRecognizerViewRecord();

	void onRecognizerViewCancel();

	void onRecognizerViewListClick(String pItem);
}
