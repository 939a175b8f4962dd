/*
 * String names for the layout and menu-item XML files and the four menu position keys, plus one
 * mutable static counter that starts at zero.
 */
package com.jh.placerTemplate.analytical;

public class Constant {
	public  static final String LAYOUT_XML_NAME = "layout.xml";
	public  static final String MENUITEM_XML_NAME = "menuitem.xml";
	public  static final String BOTTOM_MENU = "BOTTOM_MENU";
	public  static final String LEFT_MENU = "LEFT_MENU";
	public  static final String RIGHT_MENU = "RIGHT_MENU";
	public  static final String INTERMEDIATE_MENU = "INTERMEDIATE_MENU";
	public  static int rebHomeNum = 0;
}
