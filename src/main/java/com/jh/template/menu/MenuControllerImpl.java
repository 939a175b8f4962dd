/*
 * Singleton holding the parsed menu map keyed by position. The first getInstance(map) call moves
 * each item whose parentid is non-empty and differs from the constant id string tested there out
 * of its position list, groups those items by parentid into the more-menu config, then stores the
 * remaining map and publishes it in TemplateConstants. getInstance() returns that instance, or
 * null before it exists.
 */
package com.jh.template.menu;

import android.text.TextUtils;

import com.jh.templateinterface.constants.TemplateConstants;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.templateinterface.model.SideiItemDto;
import com.pelmedor.moremenu.MoreMenuConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 菜单数据控制器
 * 
 */
public class MenuControllerImpl implements IMenuController {

	private static MenuControllerImpl controller = null;
	private HashMap<String, ArrayList<JHMenuItem>> mainMenus;

    /**
     * 
     * @param mainMenus:key代表菜单类型
     */
	private MenuControllerImpl(HashMap<String, ArrayList<JHMenuItem>> mainMenus) {
		this.mainMenus = mainMenus;
		// Exposes the same map through a static field and clears the cached items there.
		TemplateConstants.menu = this.mainMenus;
		TemplateConstants.items = null;
	}

	public static MenuControllerImpl getInstance(
			HashMap<String, ArrayList<JHMenuItem>> mainMenus) {
		// The argument is used only when no controller exists yet.
		if (controller == null) {
			
			HashMap<String, List<JHMenuItem>> moreMenu = new HashMap<String, List<JHMenuItem>>();
			
			Set<Map.Entry<String, ArrayList<JHMenuItem>>> set = mainMenus
					.entrySet();
			Iterator it = set.iterator();

			while (it.hasNext()) {

				Entry lines = (Entry) it.next();

				// This is the caller's own list, so the removal below changes the map that was
				// passed in.
				ArrayList<JHMenuItem> items = mainMenus.get(lines.getKey());
				
				ArrayList<JHMenuItem> tempList = new ArrayList<JHMenuItem>();
				
				for (JHMenuItem item : items) {
					
					if(!TextUtils.isEmpty(item.getParentid()) && !"00000000-0000-0000-0000-000000000000".equals(item.getParentid()))
					{
						tempList.add(item) ;
						
						String parentId = item.getParentid() ;
						
						List<JHMenuItem> list = moreMenu.get(parentId);
						if( null == list ){
							list = new ArrayList<JHMenuItem>();
						}
						list.add(item);
						
						moreMenu.put(parentId, list);
					}
					
				}
				
				// Removed after the loop, since removing during the for-each would throw
				// ConcurrentModificationException. Example: items a and b with parent P leave
				// their list and end up as P -> [a, b].
				items.removeAll(tempList);
				
			}
			MoreMenuConfig.getInstance().setMoreMenu(moreMenu);
			controller = new MenuControllerImpl(mainMenus);
		}
		return controller;
	}

	public static MenuControllerImpl getInstance() {
		if (controller == null) {
			return null;
		}
		return controller;
	}

	@Override
	public ArrayList<JHMenuItem> getMenuItems(String menuPosion) {
		// Returns the live list held in the map, or null for an unknown position.
		return mainMenus.get(menuPosion);
	}
	
	@Override
	public ArrayList<SideiItemDto> getLeftMenuItems()
	{
		ArrayList<SideiItemDto> sideiItemDtos = new ArrayList<SideiItemDto>() ;
		ArrayList<JHMenuItem> jhMenuItems = mainMenus.get(Constant.LEFT_MENU) ;
		if(null != jhMenuItems)
		{
			for (JHMenuItem jhMenuItem : jhMenuItems) {
				SideiItemDto sideiItemDto = new SideiItemDto() ;
				// Only the name is carried over.
				sideiItemDto.setPartName(jhMenuItem.getName());
				sideiItemDtos.add(sideiItemDto) ;
			}
		}
		return sideiItemDtos ;
	}

	public HashMap<String, ArrayList<JHMenuItem>> getMainMenus() {
		return mainMenus;
	}

	public void setMainMenus(
			HashMap<String, ArrayList<JHMenuItem>> mainMenus) {
		// Replaces the map without the child extraction done in getInstance(map).
		this.mainMenus = mainMenus;
		TemplateConstants.menu = this.mainMenus;
		TemplateConstants.items = null;
	}	
}
