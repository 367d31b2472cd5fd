/*
 * Static text-to-speech facade. init stores the context and builds two engines: a
 * SpeechSynthesizer, and a TTSPlayer pointed at URLs.HOST. speak plays text through the TTSPlayer.
 * All state is static and shared, and speak and destory use the engines without null checks, so
 * init must run first. The synthesizer's init listener records whether setup succeeded in initOk.
 */
package com.example.voicetranslate;

import cn.com.calrito.ydt.net.URLs;
import android.content.Context;
import android.os.Bundle;

import cn.com.calrito.ydt.R;

import com.example.voicetranslate.utils.ToastUtils;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.cyvomex.recognizer.speak.OnTTSPlayerListener;
import com.cyvomex.recognizer.speak.TTSPlayer;

public class TTS {

	private static TTSPlayer mTtsPlayer = null;
	private static Context mContext;
	private static SpeechSynthesizer mTts;

	public static void init(Context context) {
		mContext = context;
		mTts = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);
		mTtsPlayer = new TTSPlayer(context, onTTSPlayerListener);
		mTtsPlayer.setTTSHost(URLs.HOST);
		mTtsPlayer.setTTSVoiceSpeedLevel(Float.parseFloat("1"));
		mTtsPlayer.setGender(2);
	}

	/**
	 * Written by mTtsInitListener when the synthesizer reports its init result; it stays false
	 * until then, and after any non-SUCCESS code.
	 */
	static boolean initOk = false;
	private static InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			if (code != ErrorCode.SUCCESS) {
				initOk = false;
			} else {
				initOk = true;
			}
		}
	};

	/**
	 * Every callback is empty, so synthesizer progress and completion are ignored.
	 */
	private static SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onCompleted(SpeechError error) {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * All callbacks are empty, so playback errors and completion give callers no feedback.
	 */
	private static OnTTSPlayerListener onTTSPlayerListener = new OnTTSPlayerListener() {
		@Override
		public void onTtsPlayError(int error) {

		}

		@Override
		public void onTtsPlayLoadDataStart() {

		}

		@Override
		public void onTtsPlayLoadDataEnd() {

		}

		@Override
		public void onTtsPlayStart() {

		}

		@Override
		public void onTtsPlayEnd() {

		}
	};

	/**
	 * Acts only on the synthesizer; the TTSPlayer is not stopped here.
	 */
	public static void destory() {
		mTts.stopSpeaking();
		mTts.destroy();
	}

	/**
	 * Works as a toggle. If audio is already playing, the call only stops it and ignores content;
	 * otherwise blank text shows a toast instead of playing. Example: calling speak("hi") twice in
	 * quick succession plays the text, then stops it.
	 */
	public static void speak(String content) {
		if (mTtsPlayer.isPlayying()) {
			mTtsPlayer.stop();
		} else {
			// trim() makes whitespace-only input count as empty; content must be non-null or this
			// line throws.
			if (content.trim().equals("")) {
				ToastUtils.showToast(mContext, mContext.getString(R.string.nocontenttospeak));
				return;
			}
			mTtsPlayer.play(content);
		}
	}

	/**
	 * Clears earlier parameters by passing null for PARAMS first, then sets the cloud engine and
	 * fixed voice, speed, pitch, volume and stream values as strings.
	 */
	private static void setParam() {
		mTts.setParameter(SpeechConstant.PARAMS, null);
		mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
		mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
		mTts.setParameter(SpeechConstant.SPEED, "50");
		mTts.setParameter(SpeechConstant.PITCH, "50");
		mTts.setParameter(SpeechConstant.VOLUME, "80");
		mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
	}
}
