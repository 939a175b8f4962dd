/*
 * Notification poster for newer Android versions, built on NotificationCompat.Builder. Each of the
 * three public methods wraps the caller's intent in a PendingIntent of the matching kind and hands
 * it to notifyBar. notifyBar builds the notification, applies the base class's sound, vibration
 * and LED switches, and posts it under the given id.
 */
package com.jh.common.messagecenter.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class JellyBeanNotification extends INotify {

	@Override
	public void notifyMessageToBroadcastReceiver(String tickerText, int icon,
			String contentTitle, String contentText, Intent intent,
			int requestCode, int id, RemoteViews remoteView) {
		PendingIntent messagePendingIntent = PendingIntent.getBroadcast(
				mContext, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notifyBar(mContext, tickerText, icon, contentTitle, contentText, id, remoteView,
				messagePendingIntent);
		
	}

	@Override
	public void notifyMessageToService(String tickerText, int icon,
			String contentTitle, String contentText, Intent intent,
			int requestCode, int id, RemoteViews remoteView) {
		PendingIntent messagePendingIntent = PendingIntent.getService(
				mContext, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notifyBar(mContext, tickerText, icon, contentTitle, contentText, id, remoteView,
				messagePendingIntent);
	}

	@Override
	public void notifyMessageToActivity(String tickerText, int icon,
			String contentTitle, String contentText, Intent intent,
			int requestCode, int id, RemoteViews remoteView) {
		PendingIntent messagePendingIntent = PendingIntent.getActivity(
				mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notifyBar(mContext, tickerText, icon, contentTitle, contentText, id, remoteView,
				messagePendingIntent);
		
	}
	
	
    private void notifyBar(Context mContext,String tickerText, int icon,
			String contentTitle, String contentText, int id,
			RemoteViews remoteView, PendingIntent messagePendingIntent) {
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				mContext);
		mBuilder.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setContentIntent(messagePendingIntent)
				.setTicker(tickerText)
				.setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_HIGH)
				.setAutoCancel(true).setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
				.setSmallIcon(icon);
		if (remoteView != null) {
			// When given, a custom view replaces the standard title and text layout.
			mBuilder.setContent(remoteView);
		}
		Notification notify = mBuilder.build();
		setVibraLED(notify);
		mNotificationManager.notify(id, notify);
	}

}
