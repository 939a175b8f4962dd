/*
 * Event carrying a JSON content string and an integer type, both set after construction and
 * reading null and 0 until then; construction has no side effect.
 */
package com.jh.templateinterface.event;

public class ListViewEvent extends Event {

	private String jsonContent;
	private int type;
	public ListViewEvent(String msg, int tag) {
		super(msg, tag);
	}
	@Override
	void todoSomething() {
	}
	
	public String getJsonContent() {
		return jsonContent;
	}

	public void setJsonContent(String jsonContent) {
		this.jsonContent = jsonContent;
	}
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
