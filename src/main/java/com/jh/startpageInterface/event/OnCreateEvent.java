package com.jh.startpageInterface.event;

import android.content.Context;
import android.util.Log;

/**
 * 启动页创建事件
 */
public class OnCreateEvent extends Event {

	private Context context;

	public OnCreateEvent(String msg, int tag) {
		super(msg, tag);
	}

	@Override
	void todoSomething() {
		// msg is the text handed to the Event constructor.
		Log.e("send", msg);
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
