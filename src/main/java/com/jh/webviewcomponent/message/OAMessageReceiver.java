/*
 * Opens the OA message URL from a tapped notification in NormalWebActivity. registerReceiver must
 * run before the broadcast arrives, and unregisterReceiver afterwards with the same context; both
 * act on the one instance from getInstance.
 */
package com.jh.webviewcomponent.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.normalwebcomponent.NormalWebActivity;
import com.jh.paymentcomponentinterface.model.CusTomTable;

/**
 * OA消息广播接收器，处理服务器推送过来的消息
 *
 */
public class OAMessageReceiver extends BroadcastReceiver
{

	private static OAMessageReceiver mvpReceiver;
	private OAMessageReceiver()
	{

	}
	public static OAMessageReceiver getInstance()
	{
		if (mvpReceiver == null)
		{
			mvpReceiver = new OAMessageReceiver();
		}
		return mvpReceiver;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Matches the action built in OAMessageHandler.getNewNoticeIntent, ignoring case; a
		// missing or empty URL extra opens nothing.
		if (action.equalsIgnoreCase(context.getPackageName()
				+ OAMessageHandler.OANOTICEACTION))
		{
			
			String noticeURL = intent.getStringExtra(OAMessageHandler.OANOTICEInfo);
			if(!TextUtils.isEmpty(noticeURL)){
				CusTomTable customTable = new CusTomTable();
				customTable.setHrefUrl(noticeURL);
				NormalWebActivity.startNormalActivityNew(context, customTable, true);
			}
		}
	}

	public void registerReceiver(Context context)
	{
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter
				.addAction(AppSystem.getInstance().getPackageName()
						+ OAMessageHandler.OANOTICEACTION);
		// From Android 13 the receiver is registered as not exported, so only broadcasts from this
		// app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			context.registerReceiver(this, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			context.registerReceiver(this, mIntentFilter);
		}
	}

	public void unregisterReceiver(Context context)
	{
		context.unregisterReceiver(this);
	}
}
