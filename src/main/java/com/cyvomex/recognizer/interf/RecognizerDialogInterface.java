/*
 * Controls a recognition dialog: show and close it, choose the engine or mode with the setTo
 * methods, and set the server, type, debug output and whether the result list shows.
 */
package com.cyvomex.recognizer.interf;

/**
 * 识别对话框: 开始 / 结束识别, 选择识别引擎
 */
public interface RecognizerDialogInterface {

	void show();

	void close();

	Object getObject();

	void setDebug(Boolean isDebug);

	void setListViewShow(boolean show);

	void setMtype(String mtype);

	void setServer(String dstServer);

	void setToCH2ENEngine();

	void setToChineseEngine();

	void setToContinuous(int mode);

	void setToEN2CHEngine();

	void setToEnglishEngine();

	void setToS2N();
}
