/*
 * Stand-in for TTSPlayer of the HCI cloud SDK (not served on Maven Central). init() makes the
 * player initialised (state 1). There is no synthesis cloud here: play() plays nothing and
 * reports onPlayerEventPlayerError(PLAYER_EVENT_ENGINE_ERROR,
 * HciCloudSys.HCI_ERR_SERVICE_UNAVAILABLE) to the listener on the main looper; the player stays
 * initialised, so the next play() is accepted again.
 */
package com.velvalia.hcicloudsdk.android.tts.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvalia.hcicloudsdk.api.HciCloudSys;
import com.velvalia.hcicloudsdk.player.TTSCommonPlayer;
import com.velvalia.hcicloudsdk.player.TTSPlayerListener;

public class TTSPlayer extends TTSCommonPlayer {

	private final Handler mMain = new Handler(Looper.getMainLooper());
	private Context mContext;
	private TTSPlayerListener mListener;

	public void setContext(Context context) {
		mContext = context;
	}

	public boolean init(String config, TTSPlayerListener listener) {
		mListener = listener;
		mPlayerState = PLAYER_STATE_INITIALIZED;
		return true;
	}

	public void play(String text, String config) {
		if (mPlayerState != PLAYER_STATE_INITIALIZED) {
			return;
		}
		final TTSPlayerListener listener = mListener;
		mMain.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPlayerEventPlayerError(PlayerEvent.PLAYER_EVENT_ENGINE_ERROR,
							HciCloudSys.HCI_ERR_SERVICE_UNAVAILABLE);
				}
			}
		});
	}

	public void stop() {
		if (mPlayerState == PLAYER_STATE_PLAYING || mPlayerState == PLAYER_STATE_PAUSE) {
			mPlayerState = PLAYER_STATE_INITIALIZED;
		}
	}

	public void pause() {
		if (mPlayerState == PLAYER_STATE_PLAYING) {
			mPlayerState = PLAYER_STATE_PAUSE;
		}
	}

	public void resume() {
		if (mPlayerState == PLAYER_STATE_PAUSE) {
			mPlayerState = PLAYER_STATE_PLAYING;
		}
	}

	public void release() {
		mPlayerState = PLAYER_STATE_IDLE;
		mListener = null;
	}
}
