/*
 * Stand-in for SpeechSynthesizer of the iFlytek MSC speech SDK (not served on Maven Central).
 * The speech cloud is a service that can't be had here: the synthesizer is ready at once (onInit
 * with ErrorCode.SUCCESS on the main thread) and speaks nothing.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		SpeechSynthesizer s = new SpeechSynthesizer();
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return s;
	}

	/** nothing here reads the parameters */
	public boolean setParameter(String key, String value) {
		return true;
	}

	/**
	 * Empty here; in the MSC SDK this stops the synthesis and playback under way.
	 */
	public void stopSpeaking() {
	}

	public boolean destroy() {
		return true;
	}
}
