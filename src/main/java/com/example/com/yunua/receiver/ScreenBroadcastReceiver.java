/*
 * Keeps SipPhoneService renewing across screen changes. Screen on starts the service directly;
 * screen off schedules a wake-up alarm so AlarmReceiver repeats the renew while the device sleeps.
 */
package com.example.com.yunua.receiver;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.service.SipPhoneService;

public class ScreenBroadcastReceiver extends BroadcastReceiver {

    private String action = null;

    @Override
    @SuppressLint("NewApi")
    public void onReceive(Context context, Intent intent) {
        action = intent.getAction();
        ctx = context;
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // 开屏
            Intent serviceIntent = new Intent(context, SipPhoneService.class);
            // The action_fore action is what tells this start apart from the alarm-driven one,
            // which sends what=renew with no action.
            serviceIntent.setAction("action_fore");
            serviceIntent.putExtra("what", "renew");
            context.startService(serviceIntent);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // 锁屏
            Intent alarmIntent = new Intent(context,
                    AlarmReceiver.class);
            // Request code 0 with an identical intent yields the same PendingIntent on every
            // screen-off, so each setRepeating replaces the earlier alarm instead of adding
            // another.
            PendingIntent sender = PendingIntent.getBroadcast(
                    context, 0, alarmIntent, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP wakes the device; the first alarm fires 180000 ms (3 minutes) after
            // screen-off and then again every 3 minutes.
            am.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + 180000,
                    180000, sender);

        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            // 解锁
        }

    }

    Context ctx;
    int state = 1;

    private NotificationManager mNotifyMgr;
    private Notification notification;

}
