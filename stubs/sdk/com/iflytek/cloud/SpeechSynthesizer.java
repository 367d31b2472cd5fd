/*
 * Stand-in for SpeechSynthesizer of the iFlytek MSC speech SDK (not served on Maven Central).
 * The speech cloud is a service that can't be had here: the synthesizer is ready at once (onInit
 * with ErrorCode.SUCCESS on the main thread), keeps its parameters and speaks nothing.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

	private final Map<String, String> mParams = new HashMap<String, String>();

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

	/** a null value (for "params") clears every parameter */
	public boolean setParameter(String key, String value) {
		if (SpeechConstant.PARAMS.equals(key) && value == null) {
			mParams.clear();
		} else {
			mParams.put(key, value);
		}
		return true;
	}

	public String getParameter(String key) {
		return mParams.get(key);
	}

	public void stopSpeaking() {
	}

	public boolean destroy() {
		return true;
	}
}
