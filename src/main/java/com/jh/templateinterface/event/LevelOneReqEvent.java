/*
 * Event with no payload; constructing it logs msg at error level under the tag "send".
 */
package com.jh.templateinterface.event;

import android.util.Log;

public class LevelOneReqEvent extends Event {

	public LevelOneReqEvent(String msg, int tag) {
		super(msg, tag);
	}

	@Override
	void todoSomething() {
		Log.e("send", msg);
	}
}
