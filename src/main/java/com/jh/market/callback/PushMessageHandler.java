package com.jh.market.callback;

import android.content.Context;

import com.jh.common.messagecenter.MessageClient;

public class PushMessageHandler {
	private static PushMessageHandler instance = new PushMessageHandler();
	private PushMessageProcessor handler = null;

	private PushMessageHandler() {
		handler = PushMessageProcessor.getInstance();
	}

	public static PushMessageHandler getInstance() {
		return instance;
	}

	public void registerPushMessage(Context context) {
		// The same processor singleton is used to register and unregister, so both calls refer to
		// one handler.
		MessageClient.getInstance().regeditHandler(context, handler);
	}

	public void unregisterPushMessage(Context context) {
		MessageClient.getInstance().unregeditHandler(context, handler);
	}
}
