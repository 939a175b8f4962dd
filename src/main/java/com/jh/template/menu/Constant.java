/*
 * Shared string keys: the menu config asset name and the position names that key parsed menu
 * lists, matched against each mainmenu type attribute.
 */
package com.jh.template.menu;

/**
 * 常量类
 */
public class Constant {

	public static final String MENUITEM_XML_NAME="menuitem.xml";
	
	//左侧滑菜单
	public static final String LEFT_MENU="LEFT_MENU";
	//底部菜单
	public static final String BOTTOM_MENU="BOTTOM_MENU";
	//中部菜单
	public static final String INTERMEDIATE_MENU="INTERMEDIATE_MENU";
	//右边菜单
	public static final String RIGHT_MENU = "RIGHT_MENU";
	
}
