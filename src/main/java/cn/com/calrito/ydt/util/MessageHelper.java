/*
 * Process-wide helper that posts a status bar notification and drives the vibrator. getInstance
 * must be called first: it keeps the first Context passed and takes the vibrator and notification
 * services from it. Later calls return the same instance and ignore their Context.
 */
package cn.com.calrito.ydt.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Vibrator;

import cn.com.calrito.ydt.R;

/**
 * 消息提醒帮助类
 */
public class MessageHelper {
	
	private static NotificationManager nm = null;
	private static Context mContext;
	private static Vibrator mVibrator;
	public static MessageHelper messageHelper;
	
	private MessageHelper(){
		
	}
	public static MessageHelper getInstance(Context context) {
		if (messageHelper == null) {
			messageHelper = new MessageHelper();
			mContext = context;
			mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (nm == null) {
				nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
		}
		return messageHelper;
	}
	
	public void sendNotifaction(String id,String from,String msg,PendingIntent pi,int chatType) {

		Notification notification = new Notification.Builder(mContext)
		.setContentTitle(from)
		.setContentText(msg)
		.setContentIntent(pi)
		.setSmallIcon(R.drawable.ic_launcher)
		.setWhen(System.currentTimeMillis())
		.build();
		// Every notification is posted with id 0, so each call replaces the previous one, and
		// cancleNotifaction(0) removes it.
		nm.notify(0,notification);
	}
	
	public void cancleNotifaction(int notifactionId) {
		nm.cancel(notifactionId);
	}
	
	/**
	 * Follows Vibrator.vibrate(pattern, repeat): the array alternates off and on durations in
	 * milliseconds, and i is the index to repeat from, or -1 to play once.
	 */
	public void vibrate(long[] lonArray,int i) {
		if (mVibrator!=null) {
			mVibrator.vibrate(lonArray, i);
		}
		
	}
	public void cancle(){
		if (mVibrator!=null) {
			mVibrator.cancel();
		}
	}
	

}
