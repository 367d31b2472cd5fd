/*
 * Stand-in for RecognizerListener of the iFlytek MSC speech SDK (not served on Maven Central):
 * the callbacks of one listening session. The SDK's versions differ in onVolumeChanged (with or
 * without the audio data); both are here, the stand-in recognizer calls the one with data, which
 * hands on to the other.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);

	default void onVolumeChanged(int volume, byte[] data) {
		onVolumeChanged(volume);
	}

	default void onVolumeChanged(int volume) {
	}
}
