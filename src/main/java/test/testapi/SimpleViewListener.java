/*
 * Maps each recognizer view event of SimpleActivity to a fixed status line set directly on
 * statusText: record begin and end, waiting for and receiving the result, and both error kinds.
 * Error codes are not shown, and the voice level and list view events change nothing.
 */
package test.testapi;

import com.cyvomex.recognizer.interf.NewRecognizerViewListenerInterface;

final class SimpleViewListener implements NewRecognizerViewListenerInterface {

	final SimpleActivity	activity;
	
	SimpleViewListener(SimpleActivity activity){
		
		this.activity = activity;
	}

	@Override
	public final void onRecognizerError(int errorCode) {

		activity.statusText.setText("没有听清您在说什么，请重试...");
	}

	@Override
	public final void onRecordBegin() {

		activity.statusText.setText("开始录音...");

	}

	@Override
	public final void onRecordEnd() {

		activity.statusText.setText("录音结束...");

	}

	@Override
	public final void onRecorderError(int errorCode) {

		activity.statusText.setText("录音错误=.=!");
	}

	@Override
	public final void onVoiceValue(int newValue) {

	}

	@Override
	public final void onWaitBegin() {

		activity.statusText.setText("开始获取内容...");

	}

	@Override
	public final void onWaitEnd() {

		activity.statusText.setText("识别结果：");

	}

	@Override
	public final void setListView(String[] array) {
	}
}
