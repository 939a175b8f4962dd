/*
 * Event with no payload; constructing it logs msg under the tag "send".
 */
package com.jh.templateinterface.event;

import android.util.Log;

public class OnPagerEvent extends Event {

	public OnPagerEvent(String msg, int tag) {
		super(msg, tag);
	}

	@Override
	void todoSomething() {
		Log.e("send", msg);
	}
}
