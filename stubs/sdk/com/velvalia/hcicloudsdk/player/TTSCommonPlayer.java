/*
 * Stand-in for TTSCommonPlayer of the HCI cloud SDK (not served on Maven Central): the player's
 * states (0 idle, 1 initialised, 2 playing, 3 paused) and events.
 */
package com.velvalia.hcicloudsdk.player;

public abstract class TTSCommonPlayer {

	public static final int PLAYER_STATE_IDLE = 0;
	public static final int PLAYER_STATE_INITIALIZED = 1;
	public static final int PLAYER_STATE_PLAYING = 2;
	public static final int PLAYER_STATE_PAUSE = 3;

	public enum PlayerEvent {
		PLAYER_EVENT_BEGIN, PLAYER_EVENT_END, PLAYER_EVENT_ENGINE_ERROR
	}

	protected int mPlayerState = PLAYER_STATE_IDLE;

	public int getPlayerState() {
		return mPlayerState;
	}
}
