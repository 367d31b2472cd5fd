/*
 * Static helpers that play a local audio file on a caller-owned MediaPlayer and stop it.
 * startPlayer rebuilds the player's state for each file, and playback ends either through
 * stopPlayer or through the completion listener set here.
 */
package cn.com.calrito.ydt.util;

import android.media.MediaPlayer;

import java.io.IOException;

public class MediaPlayerUtils {

	public static void startPlayer(final MediaPlayer mediaPlayer,
			String filePath) {
		// 开始播放
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					System.out.println("-----0------");
					mediaPlayer.pause();
					mediaPlayer.stop();
				}
			}
			System.out.println("-----1------");
			// reset returns the player to its idle state, the only state in which setDataSource is
			// allowed, so one instance can be reused for each new file.
			mediaPlayer.reset();
			System.out.println("-----2--filePath----" + filePath);
			mediaPlayer.setDataSource(filePath);
			System.out.println("-----3------");
			// prepare blocks until the file is ready. Errors are only printed, so the caller gets
			// no signal that playback did not start.
			mediaPlayer.prepare();
			System.out.println("-----4------");
			mediaPlayer.start();
			System.out.println("-----5------");
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							System.out.println("oooo");
							mediaPlayer.pause();
							mediaPlayer.stop();
						}
					});
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static void stopPlayer(final MediaPlayer mediaPlayer) {
		// 停止播放
		System.out.println("-----ddddd-----");
		mediaPlayer.pause();
		mediaPlayer.stop();
	}

}
