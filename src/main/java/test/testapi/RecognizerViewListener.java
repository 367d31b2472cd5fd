/*
 * Forwards recognizer view events to the activity's uiHandler as message codes, so the screen
 * updates happen in UiHandler.handleMessage: 11 record begin, 10 record end, 12 recorder error, 13
 * wait begin, 14 wait end, and 15 recognizer error.
 */
package test.testapi;

import android.os.Message;

import com.cyvomex.recognizer.interf.NewRecognizerViewListenerInterface;

final class RecognizerViewListener implements
		NewRecognizerViewListenerInterface {

	final ApiTestActivity	activity;
	long					lastTime	= 0;

	RecognizerViewListener(ApiTestActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onRecognizerError(int errorCode) {

		// handleMessage unboxes msg.obj for code 15, so the error code travels as an Integer.
		activity.uiHandler.sendMessage(Message.obtain(activity.uiHandler,
				15, Integer.valueOf(errorCode)));
	}

	@Override
	public final void onRecordBegin() {

		activity.uiHandler.sendEmptyMessage(11);
	}

	@Override
	public final void onRecordEnd() {

		activity.uiHandler.sendEmptyMessage(10);

	}

	@Override
	public final void onRecorderError(int errorCode) {

		// Only the event is sent; the recorder error code is not passed on.
		activity.uiHandler.sendEmptyMessage(12);
	}

	@Override
	public final void onVoiceValue(int newValue) {

		if (activity.uiHandler != null) {
			// Code 18 has no case in UiHandler, so voice level changes update nothing on screen.
			activity.uiHandler.sendEmptyMessage(18);
		}
	}

	@Override
	public final void onWaitBegin() {

		activity.uiHandler.sendEmptyMessage(13);
	}

	@Override
	public final void onWaitEnd() {

		activity.uiHandler.sendEmptyMessage(14);
	}

	@Override
	public final void setListView(String[] array) {
	}
}
