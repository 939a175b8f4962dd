/*
 * Contract for anything that supplies the parsed list of menu items.
 */
package com.jh.mypersonalpager.analytical.menu;

import com.jh.templateinterface.model.SonMenuItem;

import java.util.ArrayList;

public interface IMenuController {
	/**
	 * 获取组件列表
	 * @return ArrayList<SonMenuItem>
	 */
	ArrayList<SonMenuItem> getSonMenuItems();
}
