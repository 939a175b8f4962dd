/*
 * Read access to parsed menu data: item lists by position key, and the left menu as side item
 * objects carrying names.
 */
package com.jh.template.menu;

import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.templateinterface.model.SideiItemDto;

import java.util.ArrayList;

public interface IMenuController {
	/**
	 * 获取指定位置的MenuItem集合
	 * @param menuPosion 菜单位置
	 */
    ArrayList<JHMenuItem> getMenuItems(String menuPosion);
    
    /**
     * 获取左侧菜单数据项
     */
    ArrayList<SideiItemDto> getLeftMenuItems();
}
