package com.jh.templateinterface.event;

import android.content.Context;
import android.util.Log;
import android.content.Intent;

/**
 * 权限检查事件，intent为通过检查后要打开的界面
 */
public class LimitEvent extends Event {

	public LimitEvent(String msg, int tag) {
		super(msg, tag);
	}

	private Context context;
	private Intent intent;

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

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}
}
