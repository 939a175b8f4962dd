package com.jh.market.callback;

/**
 * Callback used to report a change in the unread count.
 */
public interface IVisitorMessageDeleteCallback {
	public void notifyUnReadCount();
}
