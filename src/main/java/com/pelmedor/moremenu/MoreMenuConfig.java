/*
 * Lazily created process-wide store mapping a parent menu id to its child items; setMoreMenu
 * replaces the whole map, and getMoreMenu returns null for an unknown id.
 */
package com.pelmedor.moremenu;

import com.jh.templateinterface.menu.clickbinder.JHMenuItem;

import java.util.HashMap;
import java.util.List;

public class MoreMenuConfig {
	private HashMap<String, List<JHMenuItem>> moreMenu = new HashMap<String, List<JHMenuItem>>();
	private static MoreMenuConfig config;
	public  static MoreMenuConfig getInstance(){
		if (null==config){
			config = new MoreMenuConfig();
		}
		return config;
	}
	public List<JHMenuItem> getMoreMenu(String parentid) {
		return moreMenu.get(parentid);
	}
	public void setMoreMenu(HashMap<String, List<JHMenuItem>> moreMenu) {
		this.moreMenu = moreMenu;
	}
}
