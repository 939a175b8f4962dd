package com.jh.templateinterface.event;

import android.content.Context;
import android.util.Log;

/**
 * 界面创建事件
 */
public class OnCreateEvent extends Event {

	public OnCreateEvent(String msg, int tag) {
		super(msg, tag);
	}

	private Context context;

	@Override
	void todoSomething() {
		Log.e("send", msg);
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
