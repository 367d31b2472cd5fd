/*
 * Plays speech on a background thread. play() stores either a ready stream in mSpx or text in
 * mPlaytext, then starts a new thread running the shared PlayRunnable. That runnable reads these
 * fields, wraps playback in initialize and unInitialize, and checks mIsPlaying on every loop pass.
 * stop() only clears mIsPlaying, and the running thread then notices, releases the track and
 * returns.
 */
package com.cyvomex.recognizer.speak;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.cyvomex.recognizer.Codecs;
import com.cyvomex.recognizer.speak.interf.OnPlayerListener;
import com.cyvomex.recognizer.speak.interf.OnVoicePlayerListener;

import java.io.InputStream;

public class VoicePlayer implements OnVoicePlayerListener{

	private int PLAY_RATE = 16000;
	AudioTrack mPlayer = null;

	boolean mIsPlaying = false;

	String mPlaytext = null;
	Codecs mDecoder = null;
	InputStream mSpx = null;
	OnPlayerListener mListener = null;

	public VoicePlayer(Context pContext) {
		mDecoder = Codecs.getInstanse();
		if (mDecoder == null) {
			mDecoder = new Codecs();
		}
	}

	public boolean isPlaying() {
		return mIsPlaying;
	}

	@Override
	public void play(InputStream pSpx) {
		if (!mIsPlaying && pSpx != null) {
			mSpx = pSpx;
			// PlayRunnable uses mSpx whenever it is set, so the stream here plays as given and
			// mPlaytext is not consulted.
			mPlaytext = null;
			stop();
			new Thread(mRunnablePlay).start();
		}
	}

	@Override
	public void play(String pText) {
		if (!mIsPlaying && pText != null) {
			// Clearing mSpx is what sends a text request through the listener download in
			// PlayRunnable.
			mSpx = null;
			stop();
			mPlaytext = pText;
			new Thread(mRunnablePlay).start();
		}
	}

	@Override
	public void setListener(OnPlayerListener listener) {
		mListener = listener;
	}

	@Override
	public void stop() {
		if (!mIsPlaying) {
			return;
		}
		mIsPlaying = false;
	}

	/**
	 * One runnable instance serves every thread started here, so its 2000-byte buffer is reused
	 * between requests.
	 */
	private Runnable mRunnablePlay = new PlayRunnable(this);

	final boolean initialize() {
		// The track uses the device's minimum buffer for 16000 Hz mono 16-bit PCM, so decoded
		// audio is played in that format.
		int minBufferSize = AudioTrack.getMinBufferSize(
				this.PLAY_RATE,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		this.mPlayer = new AudioTrack(
				AudioManager.STREAM_MUSIC,
				this.PLAY_RATE,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				minBufferSize,
				AudioTrack.MODE_STREAM);

		return mPlayer != null;
	}

	final void unInitialize() {
		if (this.mPlayer != null) {
			this.mPlayer.stop();
			this.mPlayer.release();
			this.mPlayer = null;
		}
		// Cleared here as well so isPlaying() reports false after playback ends on its own.
		mIsPlaying = false;
	}

	static void log(VoicePlayer pPlayer, String pLog) {
		pPlayer.writeLog(pLog);
	}

	private void writeLog(String pLog) {
	}
}
