package com.jh.commercia.bean;

/**
 * 应用各种样式的常量
 */
public class APPStyle {
	
	/** "轮播"样式-轮播大图-菜单 */
	public static final String  PARTSTYLE_SLIDE = "0";
	/** "九宫格"-新块儿新闻列表-菜单*/
	public static final String PARTSTYLE_NINE_SLIDE = "1";
	/** "竖版九宫格"-竖版九宫格-菜单*/
	public static final String PARTSTYLE_NINE_VERTICAL = "2";
	/** "轮播样式"-新闻标题列表-无菜单*/
	public static final String PARTSTYLE_SLIDE_NOMENU = "3";
	/** "九宫格样式"-新闻标题列表-无菜单*/
	public static final String PARTSTYLE_NINE_NOMENU = "4";
	
	/**企业样式*/
	public static final String PARTSTYLE_ENTERPRISE ="5";

}
