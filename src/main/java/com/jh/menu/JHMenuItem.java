/*
 * Menu item type for this package, adding no fields to the template's JHMenuItem.
 */
package com.jh.menu;

/**
 * 导航菜单对象，字段与模板的菜单项相同
 */
public class JHMenuItem extends com.jh.templateinterface.menu.clickbinder.JHMenuItem {

	private static final long serialVersionUID = 1L;
}
