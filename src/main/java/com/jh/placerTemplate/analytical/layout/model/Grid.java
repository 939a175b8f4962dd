package com.jh.placerTemplate.analytical.layout.model;

/**
 * Grid node; xColums starts at 4 while colums and row start at 0, so an unset grid has no cells.
 */
public class Grid extends Widget{
	
	/** xColums   宽度           (必须)) */
	public int xColums = 4;
	/** colums   列数           (必须)) */
	public int colums = 0;
	/** row   行数           (必须)) */
	public int row = 0;
	/** divider  是否有分隔线           (必须)) */
	public boolean divider;
	/** dividerColor  分隔线颜色    (正常)     支持8位色值，前两位为透明度（例：00）*/
	public String dividerColor = "";
	/**
	 * 是否使用分页
	 */
	public boolean isPager;
	/**
	 * 是否使用背景图片
	 */
	public String backgroundImage;
	/**
	 * 背景图片url
	 */
	public String backgroundUrl;
}
