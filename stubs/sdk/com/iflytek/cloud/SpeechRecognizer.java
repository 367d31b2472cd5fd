/*
 * Stand-in for SpeechRecognizer of the iFlytek MSC speech SDK (not served on Maven Central).
 * Speech recognition is a cloud service that can't be had here, and nothing is recorded. The
 * recognizer "hears" the words a test's own call set with setHeard (the same for every session
 * until changed): a session then reports begin of speech, a volume, end of speech and one final
 * result in the SDK's dictation JSON ({"sn":1,"ls":true,"ws":[{"cw":[{"w":...}]}]}). With no
 * words set it reports that nothing was recognised: onError with ErrorCode.MSP_ERROR_NO_DATA.
 * Callbacks come on the main thread, as the SDK's do; cancel() drops the ones not yet delivered,
 * stopListening() keeps them.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

	private static volatile String sHeard;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private SpeechRecognizer() {
	}

	/** What the next sessions hear; null: nothing (the default). */
	public static void setHeard(String words) {
		sHeard = words;
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer r = new SpeechRecognizer();
		if (listener != null) {
			r.mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return r;
	}

	/** nothing here reads the parameters */
	public boolean setParameter(String key, String value) {
		return true;
	}

	/** Starts a session; answers ErrorCode.SUCCESS. */
	public int startListening(final RecognizerListener listener) {
		mHandler.removeCallbacksAndMessages(null);
		final String words = sHeard;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBeginOfSpeech();
				listener.onVolumeChanged(words == null ? 0 : 10, new byte[0]);
			}
		});
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (words == null) {
					listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦"));
					return;
				}
				listener.onEndOfSpeech();
				listener.onResult(new RecognizerResult(resultJson(words)), true);
			}
		});
		return ErrorCode.SUCCESS;
	}

	/** Ends the recording; the session's result still comes. */
	public void stopListening() {
	}

	public void cancel() {
		mHandler.removeCallbacksAndMessages(null);
	}

	public boolean destroy() {
		cancel();
		return true;
	}

	private static String resultJson(String words) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < words.length(); i++) {
			char c = words.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return "{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":\"" + sb + "\"}]}]}";
	}
}
