package com.jh.templateinterface.event;

import android.content.Context;
import android.util.Log;

/**
 * 界面销毁事件
 */
public class OnDestroyEvent extends Event {

	public OnDestroyEvent(String msg, int tag) {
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
