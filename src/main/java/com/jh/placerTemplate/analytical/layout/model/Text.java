package com.jh.placerTemplate.analytical.layout.model;

/**
 * Text node; an unset textSize stays 0.
 */
public class Text extends Widget{

	/** text    文本          (必须)) */
	public String text = "";
	/** textColor    文本颜色   (正常)     支持8位色值，前两位为透明度（例：00）*/
	public String textColor = "";
	/** textSize    文本字号    (正常)      */
	public int textSize = 0;

}
