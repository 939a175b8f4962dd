/*
 * Process-wide static flag for group theme switching; it reads false until a setter call changes
 * it.
 */
package com.jh.publicContactinterface.model;

/**进入生活圈的入口，用于首页换肤-生活圈各入口的换肤
 * 
 * 
 */
public class HomeThemeConfig {
	private static boolean changeGroupTheme = false;

	public static boolean isChangeGroupTheme() {
		return changeGroupTheme;
	}

	public static void setChangeGroupTheme(boolean changeGroupTheme) {
		HomeThemeConfig.changeGroupTheme = changeGroupTheme;
	}

}
