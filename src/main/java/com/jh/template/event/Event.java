package com.jh.template.event;

/**
 * 事件
 * 
 *
 */
public abstract class Event {
	public static final int TAG_MAIN = 0x1;
	public static final int TAG_BACK = 0x2;
	public static final int TAG_POST = 0x3;
	public static final int TAG_ASYNC = 0x4;
	protected String msg;
	protected int mTag;
	public Event(String msg, int tag) {
		this.msg = msg;
		mTag = tag;
		todoSomething();
	}
	public int getTag() {
		return mTag;
	}
	abstract void todoSomething();

}
