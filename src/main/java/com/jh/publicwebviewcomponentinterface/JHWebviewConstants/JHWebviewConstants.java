/*
 * Name strings for the jhweb component. Both fields are public and non-final, so any code can
 * reassign them.
 */
package com.jh.publicwebviewcomponentinterface.JHWebviewConstants;

/**jhwebview 的常量值
 * 
 */
public class JHWebviewConstants {
	/***jhwebview 组件的名称*/
	public static String COMPONENTSNAME = "jhweb";
	
	/**
	 * Interface-type key for sharing; its value equals the share component name in Constant.
	 */
	public static String INTEERFACE_TYPE_SHARE = "share";
	
}
