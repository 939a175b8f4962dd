/*
 * Keeps a singleton registry of unread-count listeners, and each notifyUnReadCount call is passed
 * on to them in registration order.
 */
package com.jh.market.util;

import com.jh.market.callback.IVisitorMessageDeleteCallback;

import java.util.ArrayList;
import java.util.List;

public class VisitorMessageDeleteCallback {

	private static VisitorMessageDeleteCallback instance;

	public static VisitorMessageDeleteCallback getInstance() {
		if (instance == null) {
			instance = new VisitorMessageDeleteCallback();
		}
		return instance;
	}

	private List<IVisitorMessageDeleteCallback> callbacks = new ArrayList<IVisitorMessageDeleteCallback>();

	public void addCallback(IVisitorMessageDeleteCallback callback) {
		// Duplicates, as judged by equals, are ignored, so a listener registered twice is notified
		// once.
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(IVisitorMessageDeleteCallback callback) {
		if (callbacks.contains(callback)) {
			callbacks.remove(callback);
		}
	}

	public void notifyUnReadCount() {
		for (IVisitorMessageDeleteCallback iVisitorMessageDeleteCallback : callbacks) {
			iVisitorMessageDeleteCallback.notifyUnReadCount();
		}
	}
	/**
	 * Drops every listener, so later notifications reach only listeners added after this call.
	 */
	public void clear (){
		callbacks.clear();
	}
}
