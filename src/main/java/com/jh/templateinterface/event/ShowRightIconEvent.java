/*
 * Event carrying an Android Context, set after construction and null until setContext is called;
 * construction has no side effect.
 */
package com.jh.templateinterface.event;

import android.content.Context;

public class ShowRightIconEvent  extends Event{

	public ShowRightIconEvent(String msg, int tag) {
		super(msg, tag);
	}

	private Context context;
	@Override
	void todoSomething() {
	}
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
}
