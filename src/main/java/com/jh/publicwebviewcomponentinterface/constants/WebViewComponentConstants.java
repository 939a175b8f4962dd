/*
 * Holds the normal web component's name string.
 */
package com.jh.publicwebviewcomponentinterface.constants;

public interface WebViewComponentConstants {
	/**
	 * 普通web组件名称
	 */
	public final static String WebViceComponent = "normalWeb";
}
