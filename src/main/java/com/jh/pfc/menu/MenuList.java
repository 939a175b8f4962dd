/*
 * Top level of a menu: an array of root buttons.
 */
package com.jh.pfc.menu;

/**
 * 菜单：一级按钮
 */
public class MenuList {
	private MenuButton[] button;

	public MenuButton[] getButton() {
		return button;
	}

	public void setButton(MenuButton[] button) {
		this.button = button;
	}
}
