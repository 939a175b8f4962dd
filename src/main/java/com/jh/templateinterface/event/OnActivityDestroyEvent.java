/*
 * Event carrying a classStr string, which stays null until setClassStr is called; its construction
 * hook does nothing.
 */
package com.jh.templateinterface.event;

public class OnActivityDestroyEvent extends Event {

	public OnActivityDestroyEvent(String msg, int tag) {
		super(msg, tag);
	}

	@Override
	void todoSomething() {

	}

	private String classStr;

	public String getClassStr() {
		return classStr;
	}

	public void setClassStr(String classStr) {
		this.classStr = classStr;
	}

}
