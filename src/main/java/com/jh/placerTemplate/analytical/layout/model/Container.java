package com.jh.placerTemplate.analytical.layout.model;

import java.util.ArrayList;

/**
 * Not a Widget subclass, so proportion here is a double and elements may hold any object, not only
 * Widget nodes.
 */
public class Container {

	/** proportion   宽度 比例      (必须)      width=100% 或 width=match_parent*/
	public double proportion = 0;
	/** weight       高度 比例       (正常)     等分 1/1 或 1/4*/
	public float weight = 0;
	/** position     定位            (正常)    bottomCenter || bottomLeft  || bottomRight || topCenter || topLeft || topRight || center*/
	public String position = "";
	/** orientation  排列方向        (正常)    vertical || horizontal*/
	public String orientation = "";
	/** paddingLeft      填充       (少用)    float 无单位*/
	public int paddingLeft = 0;
	/** paddingRight     填充       (少用)    float 无单位*/
	public int paddingRight = 0;
	/** paddingBottom    填充       (少用)    float 无单位*/
	public int paddingBottom = 0;
	/** paddingTop       填充       (少用)    float 无单位*/
	public int paddingTop = 0;
	/** marginLeft       边界       (正常)    float 无单位*/
	public int marginLeft = 0;
	/** marginRight      边界       (正常)    float 无单位*/
	public int marginRight = 0;
	/** marginBottom     边界       (正常)    float 无单位*/
	public int marginBottom = 0;
	/** marginTop        边界       (正常)    float 无单位*/
	public int marginTop = 0;
	/** backgroundColor  背景色     (正常)    支持8位色值，前两位为透明度（例：00）*/
	public String backgroundColor = "";
	/** width    宽度               (正常)    用户调试*/
	public String width = "";
	/** height   高度               (正常)    用户调试*/
	public String height = "";
	/** elements 子元素             (必须) 最后所有大小元素的迭代集合*/
	public ArrayList<Object> elements = new ArrayList<Object>();
	
}
