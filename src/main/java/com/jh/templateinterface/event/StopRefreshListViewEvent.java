/*
 * Event carrying an integer refreshType, set after construction and 0 until then; construction has
 * no side effect.
 */
package com.jh.templateinterface.event;

public class StopRefreshListViewEvent extends Event {

	private int refreshType;
	public StopRefreshListViewEvent(String msg, int tag) {
		super(msg, tag);
	}
	@Override
	void todoSomething() {
	}
	public int getRefreshType() {
		return refreshType;
	}
	public void setRefreshType(int refreshType) {
		this.refreshType = refreshType;
	}
}
