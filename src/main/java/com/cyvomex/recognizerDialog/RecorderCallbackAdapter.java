/*
 * Recorder listener that feeds captured audio to the dialog's Recognizer and mirrors the
 * recorder's lifecycle. canStart opens the recognizer, and prepare posts the TYPE -2 message that
 * marks recording busy. onData passes each buffer on, and onStop closes the recognizer and
 * finishes recording. Voice levels go straight to the view callback.
 */
package com.cyvomex.recognizerDialog;

import android.os.Bundle;
import android.os.Message;

import com.cyvomex.recognizer.OnEngineListenerPlus;
import com.cyvomex.recognizer.audio.RecordDataListener;

final class RecorderCallbackAdapter implements RecordDataListener {

	final UnisayRecognizerDialog dialog;

	RecorderCallbackAdapter(UnisayRecognizerDialog pDialog) {
		super();
		this.dialog = pDialog;
	}

	@Override
	public final void onLevel(int level) {
		dialog.viewCallback.onVoiceValue(level);
	}

	@Override
	public final void onData(short[] pData, int pSize) {
		if (dialog.engineListener != null) {
			// When engineListener is a plain OnEngineListener the cast throws ClassCastException.
			// The empty catch absorbs it, so the data still reaches the recognizer.
			try {
				((OnEngineListenerPlus) dialog.engineListener).onRecordData(pData, pSize);
			} catch (Exception ex) {
			}
		}
		dialog.recognizer.write(pData);
	}

	@Override
	public final boolean canStart() {
		return dialog.recognizer.open();
	}

	@Override
	public final boolean prepare() {
		Message msg = dialog.handler.obtainMessage();
		Bundle msgData = new Bundle();
		msgData.putInt("TYPE", -2);
		msgData.putString("CONTENT", null);
		msg.setData(msgData);
		msg.sendToTarget();
		// Always reports ready; the begin notice reaches the view later, through the handler's
		// looper.
		return true;
	}

	@Override
	public final void onStop() {
		dialog.recognizer.close();
		if (dialog.handler != null) {
			dialog.handler.finishRecording();
		}
	}
}
