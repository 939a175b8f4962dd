/*
 * Posts notifications the older way, by constructing Notification directly and filling it with
 * setLatestEventInfo; NotifyManager picks it below Jelly Bean. A shared instance's notifyMessage
 * turns a MsgNote into a notification that sends a broadcast when tapped. The three
 * notifyMessageTo* variants use the same PendingIntent kinds and flags as JellyBeanNotification
 * and differ only in how notifyBar builds the Notification.
 */
package com.jh.common.messagecenter.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jh.common.bean.MsgNote;

/**
 * 显示消息类
 */
public class MessageNotification extends INotify {
	/**
	 * Nothing in this class gives the shared instance a Context. init must be called on it before
	 * notifyMessage, because the broadcast path reads mContext.
	 */
	private static final MessageNotification MessageClassNotification = new MessageNotification();
	public static final int MSGNOTIFY_TYPE_INFO = 1;// 子类型为简单消息
	public static final int MSGNOTIFY_TYPE_URL = 2;// 子类型为新闻通知
	public static final String BUNDLE = "BUNDLE"; 
	public static MessageNotification getInstance() {
		return MessageClassNotification;
	}

	/**
	 * Uses the app's icon and puts the note's content in both the ticker and the body. The whole
	 * MsgNote goes under the key "MsgNote", so whoever receives the RECEIVER.ACTION.NOTIFY
	 * broadcast can read it. No custom view is passed.
	 */
	public void notifyMessage(Context mContext, MsgNote mMsgNote, int messageID, int requestCode) {
		Intent intent = new Intent("RECEIVER.ACTION.NOTIFY");
		intent.putExtra("MsgNote", mMsgNote);
		notifyMessageToBroadcastReceiver(mMsgNote.content,
				mContext.getApplicationInfo().icon, mMsgNote.title,
				mMsgNote.content, intent, requestCode, messageID, null);
	}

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
		NotificationManager messageNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 创建一个新的Notification对象并且设置时间
		Notification messageNotification = new Notification(icon,
				tickerText, System.currentTimeMillis());
		messageNotification.tickerText = tickerText;
		if (remoteView != null) {
			messageNotification.contentView = remoteView;
		}
		// Assigned before setVibraLED, which ORs in FLAG_SHOW_LIGHTS; assigning flags after that
		// call would drop the light flag.
		messageNotification.flags = Notification.FLAG_AUTO_CANCEL;
		setVibraLED(messageNotification);

		// 消息标题
		messageNotification.setLatestEventInfo(mContext,
				contentTitle, contentText, messagePendingIntent);
		// Posting with a reused id replaces the earlier notification that has the same id.
		messageNotificationManager.notify(id, messageNotification);
	}
	
	
}
