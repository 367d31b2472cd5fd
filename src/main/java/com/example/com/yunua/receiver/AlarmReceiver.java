/*
 * Handles the repeating alarm that ScreenBroadcastReceiver sets when the screen turns off. It
 * holds a partial wake lock while it starts SipPhoneService with the extra what=renew.
 */
package com.example.com.yunua.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.example.service.SipPhoneService;

public class AlarmReceiver extends BroadcastReceiver {
    private static final int DO_LOGIN = 97;
    private static final int DO_HEART = 98;
    private PowerManager.WakeLock wakeLock = null;
    Context ctx = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The lock is created only when the field is null, so a reused receiver instance keeps the
        // same lock. It keeps the CPU running with the screen off during the hand-off.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "HeartBeatService");
            wakeLock.acquire();
            wakeLock.setReferenceCounted(false);
        }
        Intent serviceIntent = new Intent(context, SipPhoneService.class);
        serviceIntent.putExtra("what", "renew");
        context.startService(serviceIntent);
        // The lock is released as soon as startService returns, and that call does not wait for
        // the service to run, so the lock covers only the hand-off.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
    boolean needDoReLogin = false;
}
