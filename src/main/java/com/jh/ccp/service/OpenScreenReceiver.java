/*
 * Broadcast receiver that turns the screen on with a brief wake lock and, when the intent carries
 * a non-zero "msgDate" long, opens DeskTopActivity with that value.
 */
package com.jh.ccp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.jh.ccp.activity.DeskTopActivity;

public class OpenScreenReceiver extends BroadcastReceiver{

	@Override
	@SuppressWarnings("deprecation")
	public void onReceive(Context context, Intent intent) {
		//唤醒屏幕(亮屏)
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock  wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |PowerManager.ACQUIRE_CAUSES_WAKEUP, "screen");
		// The lock is acquired and released at once: ACQUIRE_CAUSES_WAKEUP turns the screen on at
		// acquire time, and nothing holds the lock afterwards.
		wl.acquire();
		wl.release(); 
		long chatGuid =intent.getLongExtra("msgDate",0);
		// 0 is the getLongExtra default, so a missing extra skips the activity.
		if (chatGuid!=0) {
			//启动锁屏界面显示新消息内容
			Intent intentDeskTop = new Intent(context, DeskTopActivity.class);
			intentDeskTop.putExtra("msgDate", chatGuid);
			// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity.
			intentDeskTop.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intentDeskTop);
		}
	}

}
