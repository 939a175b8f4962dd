package com.jh.templateinterface.event;

import android.util.Log;
import android.content.Intent;

/**
 * 把Activity收到的返回结果转给订阅者
 */
public class OnActivityResultEvent extends Event {

	public OnActivityResultEvent(String msg, int tag) {
		super(msg, tag);
	}

	private int requestCode;
	private int resultCode;
	private Intent intent;

	@Override
	void todoSomething() {
		Log.e("send", msg);
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}
}
