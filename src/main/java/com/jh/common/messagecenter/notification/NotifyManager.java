/*
 * Singleton facade that picks the notification implementation for the running Android version in
 * init and forwards every call to it. Each notify and cancel call first checks that init has run;
 * if not, it shows a long toast instead of acting. The setters update both this object's switches
 * and the chosen processor's, because setVibraLED reads the processor's values when it builds
 * notifications.
 */
package com.jh.common.messagecenter.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.jh.app.util.BaseToastV;

public class NotifyManager extends INotify {

	private static NotifyManager instanceManager;
	/**
	 * Null until init, which the toast guard relies on. The setters and setAllConfig use it
	 * without that guard, so they require init first.
	 */
	private INotify notifyProcessor;
	static {
		instanceManager = new NotifyManager();
	}

	public static NotifyManager getManager() {
		return instanceManager;
	}

	private NotifyManager() {
	}
	
	public void setAllConfig(boolean b) {
		notifyProcessor.setHasLED(b);
		notifyProcessor.setHasSound(b);
		notifyProcessor.setHasVibrate(b);
		// setSoundAndLED repeats the LED and sound assignments made above; in the end all three
		// switches equal b.
		notifyProcessor.setSoundAndLED(b);
	}

	
    public void init(Context mContext) {
    	super.init(mContext);
    	// Jelly Bean and later get the NotificationCompat-based poster; older versions get direct
    	// Notification construction.
    	if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN) {
    		notifyProcessor = new JellyBeanNotification();
		} else {
			notifyProcessor = new MessageNotification();
		}
    	notifyProcessor.init(mContext);
    }
    
    private boolean validInit() {
    	return notifyProcessor != null;
    }
    
	public void displayNotifyMessage(String title, String text) {
		if (!validInit()) {
			BaseToastV.getInstance(mContext).showToastLong("没有调用初始化方法");
			return;
		}
		notifyProcessor.displayNotifyMessage(title, text);
	}
	
	public void notifyMessageToBroadcastReceiver(String tickerText, int icon,
			String contentTitle, String contentText, Intent intent,
			int requestCode, int id, RemoteViews remoteView) {
		if (!validInit()) {
			BaseToastV.getInstance(mContext).showToastLong("没有调用初始化方法");
			return;
		}
		notifyProcessor.notifyMessageToBroadcastReceiver(tickerText, icon, contentTitle, contentText, intent, requestCode, id, remoteView);
	}
    
	public void notifyMessageToService(String tickerText, int icon,
			String contentTitle, String contentText, Intent intent,
			int requestCode, int id, RemoteViews remoteView) {
		if (!validInit()) {
			BaseToastV.getInstance(mContext).showToastLong("没有调用初始化方法");
			return;
		}
		notifyProcessor.notifyMessageToService(tickerText, icon, contentTitle, contentText, intent, requestCode, id, remoteView);
		
	}

	public void notifyMessageToActivity(String tickerText, int icon,
			String contentTitle, String contentText, Intent intent,
			int requestCode, int id, RemoteViews remoteView) {
		if (!validInit()) {
			BaseToastV.getInstance(mContext).showToastLong("没有调用初始化方法");
			return;
		}
		notifyProcessor.notifyMessageToActivity(tickerText, icon, contentTitle, contentText, intent, requestCode, id, remoteView);
	}

	@Override
	public void cancelMessage(int messageID) {
		if (!validInit()) {
			BaseToastV.getInstance(mContext).showToastLong("没有调用初始化方法");
			return;
		}
		// Cancels through this object's own context rather than the processor's; both were set by
		// the same init call.
		super.cancelMessage(messageID);
	}
	
	public void setHasSound(boolean hasSound) {
		super.setHasSound(hasSound);
		notifyProcessor.setHasSound(hasSound);
	}

	public void setHasVibrate(boolean hasVibrate) {
		super.setHasVibrate(hasVibrate);
		notifyProcessor.setHasVibrate(hasVibrate);
	}

	public void setHasLED(boolean hasLED) {
		super.setHasLED(hasLED);
		notifyProcessor.setHasLED(hasLED);
	}
	
	public void setSoundAndLED(boolean b) {
		super.setSoundAndLED(b);
		notifyProcessor.setSoundAndLED(b);
	}
}
