package com.jh.placerTemplate.analytical.layout.model;

/**
 * Image node; backgroundColor and borderColor start as null, not empty, unlike position.
 */
public class Image extends Widget {
	/** position     定位     (正常)*/
	public String position = "";
	/** backgroundColor  背景色     (正常)    支持8位色值，前两位为透明度（例：00）*/
	public String backgroundColor;
	/** borderColor  边框色     (正常)    支持8位色值，前两位为透明度（例：00）*/
	public String borderColor;
}
