/*
 * Bean for one row of the menubutton table. parentId links a button to its parent, and subbutton
 * and url are kept as the strings stored in the row.
 */
package com.jh.pfc.bean;

/**
 * 菜单按钮(menubutton表的一行)
 */
public class MenuButtonModel {
	/**
	 * The button's own id, to be compared with the parentId of other rows.
	 */
	private String buttonid;
	private String parentId;
	private String name;
	private String type;
	private String subbutton;
	private String url;

	public String getButtonid() {
		return buttonid;
	}

	public void setButtonid(String buttonid) {
		this.buttonid = buttonid;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubbutton() {
		return subbutton;
	}

	public void setSubbutton(String subbutton) {
		this.subbutton = subbutton;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
