package com.jh.placerTemplate.analytical.layout.model;

import java.util.ArrayList;

/**
 * Base of the layout nodes; elements starts empty and non-null, and paddings and margins are ints
 * despite their comments.
 */
public class Widget {

	/** proportion   宽度 比例      (必须)      width=100% 或 width=match_parent*/
	public float proportion = 0;
	/** weight       高度 比例       (正常)     等分 1/1 或 1/4*/
	public float weight = 0;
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
	/** id           (正常)      id*/
	public String id = "";
	/** elements 子元素             (必须) 最后所有大小元素的迭代集合*/
	public ArrayList<Widget> elements = new ArrayList<Widget>();
	
}
