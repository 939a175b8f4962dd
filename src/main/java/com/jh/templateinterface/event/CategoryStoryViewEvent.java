/*
 * Event carrying a single PartId string, which is set after construction; its construction hook
 * does nothing.
 */
package com.jh.templateinterface.event;

public class CategoryStoryViewEvent extends Event {
	private String PartId;

	public CategoryStoryViewEvent(String msg, int tag) {
		super(msg, tag);
	}

	@Override
	void todoSomething() {

	}

	public String getPartId() {
		return PartId;
	}

	public void setPartId(String partId) {
		PartId = partId;
	}
	
}
