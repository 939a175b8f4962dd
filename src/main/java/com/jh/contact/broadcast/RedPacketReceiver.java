/*
 * Handles a tap on a red-packet notification: a session extra, if present, is marked read, saved
 * through NewlyContactsHelper and sent as onChatChanged so open lists refresh; then the wrapped
 * start_red_packet intent is launched. Either extra may be missing, and that step is then skipped.
 */
package com.jh.contact.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.framework.EventHandler;
import com.jh.contact.model.db.NewlyContactsHelper;

/**
 * 点击红包消息通知：先把该会话记为已读，再打开红包页面
 */
public class RedPacketReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NewlyContactsDto session = (NewlyContactsDto) intent.getSerializableExtra("session");
		if (session != null) {
			session.setRead(true);
			NewlyContactsHelper.getInstance().updateRead(session);
			EventHandler.notifyEvent(EventHandler.Event.onChatChanged, session);
		}
		Intent start = intent.getParcelableExtra("start_red_packet");
		if (start != null) {
			// A receiver's context is not an activity, so starting one from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(start);
		}
	}
}
