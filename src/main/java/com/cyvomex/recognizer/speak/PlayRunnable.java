/*
 * Plays one request on a background thread started by VoicePlayer, working directly on that
 * player's package fields. If no ready stream is in mSpx, it asks the listener to download audio
 * for mPlaytext, with load start and end callbacks around the download. The stream is decoded to
 * wave through mDecoder and an AudioTrack is opened. Chunks are then copied to the track until the
 * data runs out or stop() clears mIsPlaying. onPlayStart and onPlayStop fire only when the track
 * was opened; earlier failures just clear mIsPlaying.
 */
package com.cyvomex.recognizer.speak;

import java.io.IOException;
import java.io.InputStream;

final class PlayRunnable implements Runnable {
    byte[] buffer;
    final VoicePlayer player;

    PlayRunnable(VoicePlayer pPlayer) {
        super();
        this.player = pPlayer;
        // Each write sends at most 2000 bytes, which is 1000 samples or 62.5 ms in the 16 kHz mono
        // 16-bit format set up by initialize.
        this.buffer = new byte[2000];
    }

    @Override
    public final void run() {
        boolean canPlay = true;
        // Set before any download so VoicePlayer.play refuses a second request while this one
        // loads, and so stop() can end it.
        this.player.mIsPlaying = true;
        VoicePlayer.log(this.player, "run()");
        InputStream playStream = this.player.mSpx;
        // Only text requests download; a stream given to play(InputStream) skips both load
        // callbacks.
        if(playStream == null) {
            if(this.player.mListener != null) {
                this.player.mListener.onPlayLoadDataStart();
            }

            if(this.player.mListener != null) {
                playStream = this.player.mListener.getPlayWaveData(this.player.mPlaytext);
            }
            if(this.player.mListener != null) {
                this.player.mListener.onPlayLoadDataEnd();
            }
        }

        // Nothing to play: the flag is cleared and no onPlayStop is sent.
        if(playStream == null) {
            this.player.mIsPlaying = false;
        }
        else {
            playStream = this.player.mDecoder.toWave(playStream);
            if(playStream == null) {
                this.player.mIsPlaying = false;
            }
            else if(!this.player.initialize()) {
                this.player.mIsPlaying = false;
            }
            else {
                if(this.player.mListener != null) {
                    this.player.mListener.onPlayStart();
                }

                this.player.mPlayer.play();
                int bytesRead = 0;
                while(true) {
                    if(!this.player.mIsPlaying) {
                        break;
                    }

                    // canPlay turns false when read returns 0 or -1, or when an IOException leaves
                    // bytesRead at 0; the next pass then leaves the loop.
                    if(canPlay) {
                        bytesRead = 0;
                        try {
                            bytesRead = playStream.read(this.buffer);
                        }
                        catch(IOException e) {
                            e.printStackTrace();
                        }

                        if(bytesRead <= 0) {
                            canPlay = false;
                            continue;
                        }

                        this.player.mPlayer.write(this.buffer, 0, bytesRead);
                        continue;
                    }

                    break;
                }

                // Reached both at end of data and after stop(); it releases the track and clears
                // mIsPlaying.
                this.player.unInitialize();
                VoicePlayer.log(this.player, "run() stop");
                if(this.player.mListener != null) {
                    this.player.mListener.onPlayStop();
                }
            }
        }
    }
}
