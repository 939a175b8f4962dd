package com.jh.placerTemplate.analytical.layout.model;

/**
 * List node; dividerColor starts as null, while the int fields start at 0.
 */
public class List extends Widget{

	/** width    长度           (必须)) */
	public int width = 0;
	/** height   高度           (必须)) */
	public int height = 0;
	/** dividerHeight   分隔线高度           (必须)) */
	public int dividerHeight = 0;
	/** dividerColor  分隔线颜色    (正常)     支持8位色值，前两位为透明度（例：00）*/
	public String dividerColor;
}
