/*
 * Menu button with a name and a type string; sub_button holds its child buttons and is null when
 * there are none.
 */
package com.jh.pfc.menu;

/**
 * 菜单按钮：名称、类型，有子菜单时为子按钮
 */
public class MenuButton {
	private String name;
	private String type;
	/**
	 * Typed as MenuButton, so ClickButton and ViewButton instances fit here as well.
	 */
	private MenuButton[] sub_button;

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

	public MenuButton[] getSub_button() {
		return sub_button;
	}

	public void setSub_button(MenuButton[] sub_button) {
		this.sub_button = sub_button;
	}
}
