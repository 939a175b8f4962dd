/*
 * Contract for returning the current menu item list; MenuControllerImpl implements it by returning
 * its stored list.
 */
package com.jh.placerTemplate.analytical.menu;

import com.jh.templateinterface.menu.clickbinder.JHMenuItem;

import java.util.ArrayList;

public interface IMenuController {

	
	/**
	 * 菜单列表
	 * @return
	 */
	public ArrayList<JHMenuItem> getMenuItems();
	
}
