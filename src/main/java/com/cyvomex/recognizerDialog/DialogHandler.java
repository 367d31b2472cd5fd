/*
 * Main-looper handler that applies recorder events to UnisayRecognizerDialog's state and view
 * callback. Each message carries an int "TYPE": -1 recorder error with the code as a decimal
 * string in "CONTENT", -2 recording began, -3 recording finished, and -5 and -7 wait begin and
 * end. Other types are ignored. finishRecording is also called directly by
 * RecorderCallbackAdapter.onStop, outside the message queue.
 */
package com.cyvomex.recognizerDialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class DialogHandler extends Handler {

	final UnisayRecognizerDialog dialog;

	public DialogHandler(UnisayRecognizerDialog pDialog, Looper pLooper) {
		super(pLooper);
		this.dialog = pDialog;
	}

	public final void finishRecording() {
		// Clearing recordBusy lets the next show() start the recorder again; this happens before
		// the view is told and the engine stopped.
		dialog.recordBusy = false;
		dialog.viewCallback.onRecordEnd();
		dialog.recognizer.stopEngine();
	}

	@Override
	public final void handleMessage(Message msg) {
		Bundle msgData = msg.getData();
		int msgType = msgData.getInt("TYPE");
		if(msgType == -1) {
			// CONTENT must hold a decimal integer string; null or non-numeric text makes parseInt
			// throw NumberFormatException.
			int errCode = Integer.parseInt(msgData.getString("CONTENT"));
			this.dialog.viewCallback.onRecorderError(errCode);
		}
		else {
        	if(msgType == -2) {
        		// Set when RecorderCallbackAdapter.prepare posts TYPE -2, and cleared again in
        		// finishRecording.
        		this.dialog.recordBusy = true;
        		this.dialog.viewCallback.onRecordBegin();
        	}
        	else {
        		if(msgType == -3) {
        			this.finishRecording();
        		}
        		else {
        			if(msgType == -5) {
        				this.dialog.viewCallback.onWaitBegin();
        			}
        			else {
        				if(msgType == -7) {
        					this.dialog.viewCallback.onWaitEnd();
        				}
        			}
        		}
        	}
		}
    }
}
