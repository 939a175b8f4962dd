package com.jh.news.com.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * 发送提醒通知，点击打开指定的界面。
 */
public class NotifcationUtil {

	/**
	 * 提醒通知的id，新的提醒替换旧的
	 */
	private static final int NOTIFY_ID = 0x7100;

	public static void sendNotifcation(Context context, int icon, String message, String title, Class<?> clas) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, clas);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(icon)
				.setTicker(message)
				.setContentTitle(title)
				.setContentText(message)
				.setContentIntent(contentIntent)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.build();
		manager.notify(NOTIFY_ID, notification);
	}

}
