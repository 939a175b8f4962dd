package com.jh.templateinterface.event;

/**
 * 事件的抽象类
 */
public abstract class Event {
	public static final int TAG_MAIN = 1;
	public static final int TAG_BACK = 2;
	protected String msg;
	protected int mTag;

	public Event(String msg, int tag) {
		this.msg = msg;
		mTag = tag;
		// This runs before subclass field initialisers and before the subclass constructor body,
		// so overrides see only msg and mTag.
		todoSomething();
	}

	public int getTag() {
		return mTag;
	}

	abstract void todoSomething();
}
