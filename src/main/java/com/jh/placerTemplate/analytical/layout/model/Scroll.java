package com.jh.placerTemplate.analytical.layout.model;

/**
 * Scroll node; an unset colums stays 0.
 */
public class Scroll extends Widget{

	/** colums   列数           (正常)) */
	public int colums = 0;
	/** divider  是否有分隔线           (正常)) */
	public boolean divider;
	/** dividerColor  分隔线颜色    (正常)     支持8位色值，前两位为透明度（例：00）*/
	public String dividerColor = "";

}
