/*
 * Cancels every notification id recorded in NotifyManager. The map is drained first, so each id is
 * cancelled once and later notifications start a fresh record.
 */
package com.pelmedor.gold.receive;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmedor.gold.controller.NotifyManager;

/**
 * 收到清除广播时取消金币模块发出的应用通知
 */
public class ClearGoldNotifcationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int id : NotifyManager.removeAllNotifyIds()) {
			nm.cancel(id);
		}
	}
}
