/*
 * Connects VoicePlayer's play thread to TTSPlayer. It downloads audio through
 * TTSPlayer.getTTSInputStream and posts each playback event to TTSPlayer's main-looper handler as
 * a Message with an int "TYPE": 3 load start, 4 load end, 1 play start, 2 stop, -1 error.
 * lastTaskId keeps the TTSPlayer.mTaskId seen when a download began. If play(String) or stop()
 * raises the id meanwhile, the download result and the later load-end and stop events are dropped.
 */
package com.cyvomex.recognizer.speak;

import android.os.Bundle;
import android.os.Message;

import com.cyvomex.recognizer.speak.interf.OnPlayerListener;

import java.io.InputStream;

final class PlayerListener implements OnPlayerListener {
    private int lastTaskId;
    final TTSPlayer player;

    PlayerListener(TTSPlayer pPlayer) {
        super();
        this.player = pPlayer;
        this.lastTaskId = 0;
    }

    @Override
    public final InputStream getPlayWaveData(String pText) {
        InputStream playStream;
        // Snapshot taken before the blocking download, then compared after it returns.
        this.lastTaskId = this.player.mTaskId;
        InputStream ttsStream = this.player.getTTSInputStream(pText);
        // A newer request or stop() came during the download: for example the snapshot is 5 and
        // stop() raised mTaskId to 6, so null is returned and PlayRunnable ends without playing.
        if(this.lastTaskId != this.player.mTaskId) {
            playStream = null;
        }
        else {
            // Download failure reaches TtsMessageHandler as TYPE -1 with FLAG -1, and from there
            // onTtsPlayError(-1).
            if(ttsStream == null) {
                Message msg = this.player.mThreadMsgHandler.obtainMessage();
                Bundle msgData = new Bundle();
                msgData.putInt("TYPE", -1);
                msgData.putInt("FLAG", -1);
                msg.setData(msgData);
                msg.sendToTarget();
            }

            playStream = ttsStream;
        }

        return playStream;
    }

    @Override
    public final void onPlayLoadDataEnd() {
        // Same stale-task check as getPlayWaveData; load-start and play-start events are posted
        // without it.
        if(this.lastTaskId != this.player.mTaskId) {
            return;
        }

        Message msg = this.player.mThreadMsgHandler.obtainMessage();
        Bundle msgData = new Bundle();
        msgData.putInt("TYPE", 4);
        msg.setData(msgData);
        msg.sendToTarget();
    }

    @Override
    public final void onPlayLoadDataStart() {
        Message msg = this.player.mThreadMsgHandler.obtainMessage();
        Bundle msgData = new Bundle();
        msgData.putInt("TYPE", 3);
        msg.setData(msgData);
        msg.sendToTarget();
    }

    @Override
    public final void onPlayStart() {
        Message msg = this.player.mThreadMsgHandler.obtainMessage();
        Bundle msgData = new Bundle();
        msgData.putInt("TYPE", 1);
        msg.setData(msgData);
        msg.sendToTarget();
    }

    @Override
    public final void onPlayStop() {
        if(this.lastTaskId != this.player.mTaskId) {
            return;
        }

        Message msg = this.player.mThreadMsgHandler.obtainMessage();
        Bundle msgData = new Bundle();
        msgData.putInt("TYPE", 2);
        msg.setData(msgData);
        msg.sendToTarget();
    }
}
