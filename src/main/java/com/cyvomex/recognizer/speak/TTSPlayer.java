/*
 * Public text-to-speech front end. play(String) raises mTaskId and hands the text to VoicePlayer,
 * whose thread downloads audio through PlayerListener and this class's getTTSInputStream. Events
 * come back to the caller through TtsMessageHandler on the main looper. Host, request type,
 * language, voice and speed go through static SpeechHttpClient methods, not through
 * mTtsDownloader.
 */
package com.cyvomex.recognizer.speak;

import cn.com.calrito.ydt.net.URLs;
import android.content.Context;

import com.cyvomex.recognizer.net.SpeechHttpClient;
import com.cyvomex.recognizer.speak.interf.OnPlayerListener;
import com.cyvomex.recognizer.speak.interf.TTSPlayerBaseInterface;
import com.cyvomex.recognizer.speak.interf.TTSPlayerInterface;

import java.io.InputStream;

public class TTSPlayer implements TTSPlayerBaseInterface,TTSPlayerInterface{

	/**
	 * Static, so a speed set through one instance is applied again by the constructor of any
	 * TTSPlayer made later.
	 */
	private static float speedLevel = 0.75f;
	private SpeechHttpClient mTtsDownloader;
	private VoicePlayer  mPlayer;
	OnTTSPlayerListener mOnTTSPlayerListener = null;
	private static final String MSG_TYPE = "TYPE";
	private static final String MSG_FLAG = "FLAG";
	TtsMessageHandler mThreadMsgHandler;
	private OnPlayerListener mPlayerListener;
	volatile int mTaskId = 0; // incremented on every play(String) and stop() so that stale callbacks are ignored
	public TTSPlayer(Context pContext, OnTTSPlayerListener pOnTTSPlayerListener) {
		mTtsDownloader = new SpeechHttpClient();
		mPlayerListener = new PlayerListener(this);
		mPlayer = new VoicePlayer(pContext);
		// Bound to the main looper, so OnTTSPlayerListener callbacks run there even though they
		// are posted from the play thread.
		mThreadMsgHandler = new TtsMessageHandler(this, pContext.getMainLooper());
		SpeechHttpClient.setHost(URLs.HOST);
		SpeechHttpClient.setRequestType("t=t2s");
		SpeechHttpClient.setAppId("i=ch");
		SpeechHttpClient.setSpeed(speedLevel);
		mOnTTSPlayerListener = pOnTTSPlayerListener;
		mPlayer.setListener(mPlayerListener);
	}
	

	@Override
	public InputStream getTTSChineseStream(String pText, int pGenter) {
		SpeechHttpClient.setAppId("i=ch");
		// The voice goes out as the session id: gender 2 gives "g=f", 1 gives "g=m", and any other
		// value gives "g=" alone.
		SpeechHttpClient.setSessionId(GenderCode.toParam(pGenter));
		return mTtsDownloader.synthesize(pText);
	}

	@Override
	public InputStream getTTSEnglishStream(String pText, int pGenter) {
		SpeechHttpClient.setAppId("i=en");
		// Like the Chinese variant, this leaves the language and voice set for all later
		// downloads.
		SpeechHttpClient.setSessionId(GenderCode.toParam(pGenter));
		return mTtsDownloader.synthesize(pText);
	}

	@Override
	public boolean isPlayying() {
		return mPlayer.isPlaying();
	}

	/**
	 * Leaves mTaskId unchanged, so PlayerListener's stale checks still compare against the id
	 * taken by the last text request.
	 */
	@Override
	public void play(InputStream pSpx) {
		mPlayer.play(pSpx);
	}

	@Override
	public void play(String pText) {
		// Incremented before the play thread starts, so that thread captures the new mTaskId.
		mTaskId ++;
		mPlayer.play(pText);
	}

	@Override
	public void stop() {
		// Raising the id makes an in-flight download return null and suppresses the load-end and
		// stop events of the current task.
		mTaskId ++;
		mPlayer.stop();
	}

	@Override
	public void setGender(int pGender) {
		SpeechHttpClient.setSessionId(GenderCode.toParam(pGender));
	}

	@Override
	public void setLanguageToChinese() {
		SpeechHttpClient.setAppId("i=ch");
	}

	@Override
	public void setLanguageToEnglish() {
		SpeechHttpClient.setAppId("i=en");
	}

	@Override
	public InputStream getTTSInputStream(String pText) {
		return this.mTtsDownloader.synthesize(pText);
	}

	public void setTTSHost(String pHost) {
		// A null or empty host falls back to URLs.HOST.
		if (null != pHost && pHost.length() > 0) {
			SpeechHttpClient.setHost(pHost);
		} else {
			SpeechHttpClient.setHost(URLs.HOST);
		}
	}

	public void setTTSVoiceSpeedLevel(float pLevel) {
		// Stored in the static field so later TTSPlayer instances start with this speed too.
		speedLevel = pLevel;
		SpeechHttpClient.setSpeed(speedLevel);
	}
	
	/**
	 * The host is changed through setTTSHost; this interface method leaves it as it is.
	 */
	@Override
	public void setHost(String pHost){}
}
