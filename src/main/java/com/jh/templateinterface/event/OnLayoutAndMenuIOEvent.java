/*
 * Event with no payload; building it logs msg at error level under the tag "send".
 */
package com.jh.templateinterface.event;

import android.util.Log;

public class OnLayoutAndMenuIOEvent extends Event {

	public OnLayoutAndMenuIOEvent(String msg, int tag) {
		super(msg, tag);
	}

	@Override
	void todoSomething() {
		Log.e("send", msg);
	}
}
