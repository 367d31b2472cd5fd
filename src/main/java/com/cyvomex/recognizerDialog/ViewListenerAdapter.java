/*
 * Handles view actions for the dialog. Cancel ends the engine session and closes the dialog. The
 * record action stops the recorder while the recognizer is processing and otherwise starts a new
 * recording.
 */
package com.cyvomex.recognizerDialog;

import com.cyvomex.recognizer.speak.interf.OnRecognizerViewListener;

final class ViewListenerAdapter implements
		OnRecognizerViewListener {

	final UnisayRecognizerDialog dialog;

	ViewListenerAdapter(UnisayRecognizerDialog pDialog) {
		super();
		this.dialog = pDialog;
	}

	@Override
	public final void onRecognizerViewCancel() {
		if (dialog.engineListener != null) {
			dialog.engineListener.onEngineEnd();
		}
		dialog.close();
	}

	@Override
	public void onRecognizerViewListClick(final String pItem) {
		
	}

	@Override
	public final void onRecognizerViewRecord() {
		// A second press during processing stops capture instead of starting another recording.
		if (dialog.recognizer.isProcessing()) {
			dialog.recorder.stop();
		} else {
			dialog.recorder.start();
			dialog.recording = true;
		}
	}
}
