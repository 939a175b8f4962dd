package com.jh.placerTemplate.analytical.layout.model;

/**
 * Layout node with fixed integer width and height on top of the shared Widget fields.
 */
public class BottomMenu extends Widget{

	/** width    长度          (必须)) */
	public int width = 0;
	/** height   高度           (必须)) */
	public int height = 0;

}
