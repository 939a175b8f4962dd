/*
 * Holds the more-menu items that share one parent id, as filled and sorted by MenuConfig.
 */
package com.jh.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多菜单中的一组菜单项
 */
public class MenuGroup {

	private List<JHMenuItem> items = new ArrayList<JHMenuItem>();

	public List<JHMenuItem> getItems() {
		return items;
	}

	public void setItems(List<JHMenuItem> items) {
		this.items = items;
	}
}
