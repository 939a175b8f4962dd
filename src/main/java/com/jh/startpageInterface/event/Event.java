package com.jh.startpageInterface.event;

public abstract class Event {

	public static final int TAG_MAIN = 1;
	
	
	public static final int TAG_BACK = 2;
	
	 protected String msg;

	 protected int mTag;
	 public Event(String msg, int tag){
	  this.msg = msg;
	  this.mTag = tag;
	  // This call runs before the subclass constructor body, so subclass fields still hold their
	  // defaults here.
	  this.todoSomething();
	 }
	 
	 public int getTag(){
	  return this.mTag;
	 }
	 
	 // 每个事件有自己的处理
	 abstract void todoSomething();
}
