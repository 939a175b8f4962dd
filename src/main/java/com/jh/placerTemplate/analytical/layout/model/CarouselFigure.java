package com.jh.placerTemplate.analytical.layout.model;

/**
 * Layout node with fixed integer width and height, same shape as BottomMenu.
 */
public class CarouselFigure extends Widget{

	/** width    长度          (必须)) */
	public int width = 0;
	/** height   高度           (必须)) */
	public int height = 0;
	
}
