/*
 * Broadcast receiver that starts MessageService for every broadcast it receives, whatever that
 * broadcast contains.
 */
package com.jh.ccp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jh.ccp.utils.MessageUtils;

public class StartServiceReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent data) {
		if (!MessageUtils.isForeground(context)) {
		}
		Intent intent = new Intent(context, MessageService.class);
		context.startService(intent);
	}
}
