/*
 * Stand-in for TTSPlayerListener of the HCI cloud SDK (not served on Maven Central): hears the TTS
 * player's events.
 */
package com.velvalia.hcicloudsdk.player;

public interface TTSPlayerListener {

	void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent event);

	void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent event, int start, int end);

	void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent event, int errorCode);
}
