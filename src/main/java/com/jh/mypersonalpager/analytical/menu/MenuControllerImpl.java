/*
 * Holds the parsed menu items in one shared controller, indexes them by id, and groups the visible
 * ones by group order for display.
 */
package com.jh.mypersonalpager.analytical.menu;

import com.jh.templateinterface.model.SonMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MenuControllerImpl implements IMenuController {
	
	private static MenuControllerImpl controller=null;
	private ArrayList<SonMenuItem> mainMenus;
	private HashMap<String, SonMenuItem> mainMenu;
	private Map<Integer,ArrayList<SonMenuItem>> map=new HashMap<Integer, ArrayList<SonMenuItem>>();
	
	/**
	 * If two items share an id, the later one wins in the id map, while the list keeps both.
	 */
	private MenuControllerImpl(ArrayList<SonMenuItem> jhMenuItems){
		this.mainMenus = jhMenuItems;
		mainMenu = new HashMap<String, SonMenuItem>();
		for(SonMenuItem item:mainMenus){
			mainMenu.put(item.getId(), item);
		}
	}
	
	/**
	 * Only the first call builds the controller; later lists are ignored and the existing instance
	 * is returned.
	 */
	public static MenuControllerImpl getInstance(ArrayList<SonMenuItem> jhMenuItems){
		if(controller==null)
			controller = new MenuControllerImpl(jhMenuItems);
		return controller;
	}
	
	/**
	 * Returns null until the overload that takes a list has run.
	 */
	public static MenuControllerImpl getInstance(){
		if(controller==null)
			return null;
		return controller;
	}
	
	public HashMap<String, SonMenuItem> getMainMenu() {
		return mainMenu;
	}

	@Override
	public ArrayList<SonMenuItem> getSonMenuItems() {
		return mainMenus;
	}

	public Map<Integer,ArrayList<SonMenuItem>> getSonMapMenuItems(boolean isOrgUser) {
		// The same map object is cleared and refilled on every call, so a map returned earlier
		// changes too.
		map.clear();
		for(int i=0;i<mainMenus.size();i++){
			if(!mainMenus.get(i).isShow())
				continue;
			
			//如果是message组件 并且是企业用户则不显示
			if("message".equals(mainMenus.get(i).getComponentId()) && isOrgUser){
				continue;
			}
			
			// Example: visible items with group orders 0, 0 and 1 become {0: [first, second], 1:
			// [third]}, and each list keeps the source order.
			if(map.get(mainMenus.get(i).getGroupOrder())==null){
				ArrayList<SonMenuItem> items = new ArrayList<SonMenuItem>();
				map.put(mainMenus.get(i).getGroupOrder(), items);
			}
			map.get(mainMenus.get(i).getGroupOrder()).add(mainMenus.get(i));
		}
		return map;
		
	}
	
}
