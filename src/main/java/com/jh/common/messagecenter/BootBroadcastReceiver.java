/*
 * On every broadcast it receives it starts both the socket-receiving MessageReceiverService and
 * UnusedForLongTimeService; the intent's action is never checked, so any action routed here
 * triggers both starts.
 */
package com.jh.common.messagecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jh.common.messagecenter.notification.unusedforlongtime.UnusedForLongTimeService;

/**
 * 自启的手机开机的时候启动服务
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent mvp = new Intent(context, MessageReceiverService.class);
		context.startService(mvp);
		Intent ulft = new Intent(context, UnusedForLongTimeService.class);
		context.startService(ulft);

		Log.i("JHMVPStart", "我已经收到开机的广播了");
	}

}
