/*
 * String keys and names shared by the start page component.
 */
package com.jh.startpageInterface.constants;

public class StartpageConstants {

	/**
	 * Not final, unlike the other constants, so code can reassign it at run time.
	 */
	public static String STARTPAGE_COMPONENT_NAME = "startpage";

	public final static String BannerAD = "BannerAD";

	public final static String ISFirst = "ISFirst";

	public final static String StartAD = "StartAD";
	
	public final static String GDTAppId = "GDTAppId";
	
	public final static String TXAD="txad";

}
