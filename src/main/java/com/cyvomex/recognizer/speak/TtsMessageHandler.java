/*
 * Runs on the looper TTSPlayer passes in, its main looper, and turns the int "TYPE" codes posted
 * by PlayerListener into OnTTSPlayerListener calls: 3 load start, 4 load end, 1 play start, 2 end,
 * and -1 error with the "FLAG" value as the code. Messages that arrive while no listener is set,
 * or that carry another type, are dropped.
 */
package com.cyvomex.recognizer.speak;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class TtsMessageHandler extends Handler {

    final TTSPlayer player;

    public TtsMessageHandler(TTSPlayer pPlayer, Looper pLooper) {
        super(pLooper);
        this.player = pPlayer;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The listener is read when each message is handled, not when it was posted.
        if(this.player.mOnTTSPlayerListener != null) {
            Bundle msgData = msg.getData();
            int msgType = msgData.getInt("TYPE");
            if(msgType == 3) {
                this.player.mOnTTSPlayerListener.onTtsPlayLoadDataStart();
            }
            else if(msgType == 4) {
                this.player.mOnTTSPlayerListener.onTtsPlayLoadDataEnd();
            }
            else if(msgType == 1) {
                this.player.mOnTTSPlayerListener.onTtsPlayStart();
            }
            else if(msgType == 2) {
                this.player.mOnTTSPlayerListener.onTtsPlayEnd();
            }
            else if(msgType == -1) {
                int errCode = msgData.getInt("FLAG");
                this.player.mOnTTSPlayerListener.onTtsPlayError(errCode);
            }
        }
    }
}
