/*
 * Base for the notification classes. It holds the Context given to init and three feedback
 * switches, and setVibraLED turns those switches into Notification defaults and flags. It also
 * builds a simple custom-layout notification that it posts through notifyMessageToService.
 * Subclasses supply the three notifyMessageTo* methods, which differ in whether a tap sends a
 * broadcast, starts a service or opens an activity. init must run before any method that touches
 * mContext.
 */
package com.jh.common.messagecenter.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.pelmedor.commonlib.R;

/**
 * 消息分层采用
 */
public abstract class INotify {
	public static final int UNUSEDFORLONGTIMENOTICEID = 1234321;

	/**
	 * Stays 0; displayNotifyMessageView passes it as the PendingIntent request code for every
	 * notification it posts.
	 */
	private static int requestCode;
	static {
		requestCode = 0;
	}
	
	
	protected Context mContext;
	
	
	/**
	 * All three switches start on, so a fresh instance sounds, vibrates and lights up until told
	 * otherwise.
	 */
	protected boolean hasSound = true;
	protected boolean hasVibrate = true;
	protected boolean hasLED = true;
	
	/**
	 * @Description:显示通知,点击时发送广播
	 */
	public abstract void notifyMessageToBroadcastReceiver(String tickerText,
			int icon, String contentTitle, String contentText, Intent intent,
			int requestCode, int id, RemoteViews remoteView);
	
	public abstract void notifyMessageToService(String tickerText,
			int icon, String contentTitle, String contentText, Intent intent,
			int requestCode, int id, RemoteViews remoteView);

	public abstract void notifyMessageToActivity(String tickerText,
			int icon, String contentTitle, String contentText, Intent intent,
			int requestCode, int id, RemoteViews remoteView);
	

	/**
	 * 取消指定id的消息
	 * 
	 * @param messageID
	 *            唯一标识消息的id
	 */
	public void cancelMessage(int messageID) {
		// Cancels by id through the NotificationManager, whichever subclass built the
		// notification.
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(messageID);
	}

	protected void init(Context mContext){
		this.mContext = mContext;
	}
	
	public boolean isHasSound() {
		return hasSound;
	}

	public void setHasSound(boolean hasSound) {
		this.hasSound = hasSound;
	}

	public boolean isHasVibrate() {
		return hasVibrate;
	}

	public void setHasVibrate(boolean hasVibrate) {
		this.hasVibrate = hasVibrate;
	}

	public boolean isHasLED() {
		return hasLED;
	}

	public void setHasLED(boolean hasLED) {
		this.hasLED = hasLED;
	}
	
	public void displayNotifyMessage(String title,String text) {
		displayNotifyMessageView(title, text);
	}
	
	/**
	 * Vibration is left unchanged.
	 */
	public void setSoundAndLED(boolean b) {
		hasLED = b;
		hasSound = b;
	}
	
	protected void setVibraLED(Notification messageNotification) {
		// defaults is reset first, so anything set earlier, for example by a builder, is replaced
		// by exactly what the three switches allow.
		messageNotification.defaults = 0;
		if (hasSound) {
			messageNotification.defaults = messageNotification.defaults
					| Notification.DEFAULT_SOUND;
			messageNotification.audioStreamType = -1;
		}
		if (hasVibrate) {
			messageNotification.defaults = messageNotification.defaults
					| Notification.DEFAULT_VIBRATE;
		}

		if (hasLED) {
			// 设置绿灯
			messageNotification.ledARGB = 0x00FF00;
			messageNotification.ledOnMS = 300;
			messageNotification.ledOffMS = 300;
			// ORed in, so flags set before this call, such as auto-cancel, are kept.
			messageNotification.flags = messageNotification.flags
					| Notification.FLAG_SHOW_LIGHTS;
		}

	}
	
	
	protected void displayNotifyMessageView(String title,String text) {
		Intent intent=new Intent();
		RemoteViews messageRemoteView = new RemoteViews(mContext.getPackageName(),
				R.layout.notification_view);
		messageRemoteView.setTextViewText(R.id.notification_title_text, title);
		messageRemoteView.setImageViewResource(R.id.notification_image,
				R.drawable.icon);
		messageRemoteView.setTextViewText(R.id.notification_message_text, text);
		
		// The fixed id 100 makes each call replace the previous notification of this kind. Title
		// and text live in the remote view, so the standard title and text are empty and the
		// ticker shows the title.
		notifyMessageToService(title, R.drawable.icon, "", "", intent,
				requestCode, 100, messageRemoteView);
		
	}
}
