/*
 * Receiver for engine events; implementers get the start, each result list with its flag and id,
 * and the end.
 */
package com.cyvomex.recognizer;

import java.util.List;

/**
 * 识别/翻译引擎的回调: 开始, 结果 (结果列表, 标志或错误码, 编号或说明), 结束
 */
public interface OnEngineListener {

	void onEngineStart();

	void onEngineResult(List<String> listnew, int flag, String id);

	void onEngineEnd();
}
