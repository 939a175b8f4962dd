package com.jh.templateinterface.event;

import android.content.Context;
import android.util.Log;

/**
 * 界面恢复显示事件
 */
public class OnResumeEvent extends Event {

	public OnResumeEvent(String msg, int tag) {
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
