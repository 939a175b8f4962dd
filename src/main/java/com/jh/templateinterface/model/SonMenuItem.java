/*
 * Plain holder for one child menu item, with getters and setters for each field and no logic.
 * Every string starts as null, the ints as 0 and the booleans as false, so an item built without
 * setShow(true) reports isShow() false. event, method, componentId and obj are kept as raw
 * strings; nothing here reads or checks them.
 */
package com.jh.templateinterface.model;

import java.io.Serializable;

/**
 * 子菜单项（个人页等菜单xml中的item）
 */
public class SonMenuItem implements Serializable {
	/**
	 * Fixed at 1, so serialized forms stay compatible as long as the fields keep their names and
	 * types.
	 */
	private static final long serialVersionUID = 1L;


	private String id;
	private String name;
	private String icon;
	private String event;
	private String method;
	private String componentId;
	/**
	 * args is a flag, not the arguments themselves.
	 */
	private boolean args;
	private String obj;
	/**
	 * order and groupOrder are ordinary ints with no range check; equal values are allowed.
	 */
	private int order;
	private int groupOrder;
	private boolean show;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getComponentId() {
		return componentId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public boolean isArgs() {
		return args;
	}

	public void setArgs(boolean args) {
		this.args = args;
	}

	public String getObj() {
		return obj;
	}

	public void setObj(String obj) {
		this.obj = obj;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getGroupOrder() {
		return groupOrder;
	}

	public void setGroupOrder(int groupOrder) {
		this.groupOrder = groupOrder;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
