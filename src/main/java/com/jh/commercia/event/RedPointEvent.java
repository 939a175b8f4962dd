/*
 * Event object holding a message, a tag and a part id, where the part id is set after
 * construction.
 */
package com.jh.commercia.event;

/**
 * 栏目有新消息（小红点）的事件，partId 为有新消息的栏目
 */
public class RedPointEvent {

	private String msg;
	private int tag;
	private String partId;

	public RedPointEvent(String msg, int tag) {
		this.msg = msg;
		this.tag = tag;
	}

	public String getPartId() {
		return partId;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}
}
