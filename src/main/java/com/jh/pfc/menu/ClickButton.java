/*
 * Menu button that carries a key string in addition to the MenuButton fields.
 */
package com.jh.pfc.menu;

/**
 * 点击事件的菜单按钮
 */
public class ClickButton extends MenuButton {
	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
