/*
 * Holds the top-level menu items in one shared controller and publishes them through
 * TemplateConstants. getInstance splits the incoming items: those whose parent id is non-empty and
 * differs from the literal tested are grouped by parent id into MoreMenuConfig and removed from
 * the list. The rest become the main menu, indexed by id. The first call always builds the
 * controller; later calls rebuild the data only when isLoadMenu is true and otherwise return the
 * existing controller unchanged. The list passed in is modified in place and kept, not copied.
 */
package com.jh.placerTemplate.analytical.menu;

import android.text.TextUtils;

import com.jh.templateinterface.constants.TemplateConstants;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.pelmedor.moremenu.MoreMenuConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuControllerImpl implements IMenuController{

	private static MenuControllerImpl controller = null;
	
	private ArrayList<JHMenuItem> mainMenus;
	
	/**
	 * Maps item id to item; when two items share an id, the later one in the list wins.
	 */
	private HashMap<String, JHMenuItem> mainMenu;
	
	private MenuControllerImpl(ArrayList<JHMenuItem> jhMenuItems){
		mainMenus = jhMenuItems;
		TemplateConstants.menu = null;
		TemplateConstants.items = jhMenuItems;
	
		mainMenu = new HashMap<String, JHMenuItem>();
		for(JHMenuItem item : mainMenus){
			mainMenu.put(item.getId(), item);
			//记录中间首页的菜单项
			if(item.isDefaultLoad()){
				// If several items are default-loaded, the last one in list order ends up
				// recorded.
				TemplateConstants.defaultLoad[0] = item.getBusiness();
				TemplateConstants.defaultLoad[1] = item.getId();//guid
				
			}
		}
	}
	
	public static MenuControllerImpl getInstance(ArrayList<JHMenuItem> jhMenuItems,boolean isLoadMenu){
		if(controller ==  null){
			//更多菜单数据
			HashMap<String,List<JHMenuItem>> moreMenuMap =new HashMap<String,List<JHMenuItem>>();
			ArrayList<JHMenuItem> list = new ArrayList<JHMenuItem>();
			for(JHMenuItem item : jhMenuItems){
				if(!TextUtils.isEmpty(item.getParentid())
						&&!"00000000-0000-0000-0000-000000000000".equals(item.getParentid())){//更多菜单的数据
					list.add(item);
					String key = item.getParentid();
					List<JHMenuItem> itemList = moreMenuMap.get(key);
					if(itemList==null){
						itemList = new ArrayList<JHMenuItem>();

					}
					itemList.add(item);
					moreMenuMap.put(key,itemList);
				}
			}
			// Removes every grouped child from the caller's list, leaving only the top-level
			// items.
			jhMenuItems.removeAll(list);
			MoreMenuConfig.getInstance().setMoreMenu(moreMenuMap);
			controller = new MenuControllerImpl(jhMenuItems);
		
			
		}else{//已经初始化的菜单数据
			// With isLoadMenu false, the new items are ignored and MoreMenuConfig is left
			// untouched.
			if(isLoadMenu){
				//更多菜单数据
				HashMap<String,List<JHMenuItem>> moreMenuMap =new HashMap<String,List<JHMenuItem>>();
				ArrayList<JHMenuItem> list = new ArrayList<JHMenuItem>();
				for(JHMenuItem item : jhMenuItems){
					if(!TextUtils.isEmpty(item.getParentid())
							&&!"00000000-0000-0000-0000-000000000000".equals(item.getParentid())){//更多菜单的数据
						list.add(item);
						String key = item.getParentid();
						List<JHMenuItem> itemList = moreMenuMap.get(key);
						if(itemList==null){
							itemList = new ArrayList<JHMenuItem>();

						}
						itemList.add(item);
						moreMenuMap.put(key,itemList);
					}
				}
				jhMenuItems.removeAll(list);
				MoreMenuConfig.getInstance().setMoreMenu(moreMenuMap);
				controller.setJHMenuItem(jhMenuItems);
			}
		}
		return controller;
	}
	
	private void setJHMenuItem(ArrayList<JHMenuItem> jhMenuItems){
		mainMenus = jhMenuItems;
		TemplateConstants.menu = null;
		TemplateConstants.items = jhMenuItems;
	
		mainMenu = new HashMap<String, JHMenuItem>();
		for(JHMenuItem item : mainMenus){
			mainMenu.put(item.getId(), item);
			//记录中间首页的菜单项
			if(item.isDefaultLoad()){
				TemplateConstants.defaultLoad[0] = item.getBusiness();
				TemplateConstants.defaultLoad[1] = item.getId();//guid
				
			}
			
		}
	}
	
	/**
	 * Returns null until the list-taking getInstance has run once.
	 */
	public static MenuControllerImpl getInstance(){
		return controller==null ? null : controller;
	}
	
	@Override
	public ArrayList<JHMenuItem> getMenuItems(){
		return mainMenus;
	}
	
	public HashMap<String, JHMenuItem> getMainMenu(){
		return mainMenu;
	}
}
