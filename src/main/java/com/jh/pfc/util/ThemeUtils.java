/*
 * Applies one of four colour theme styles to a Context from the theme number held by StoreUtils: 1
 * red, 2 green, 3 blue, 4 black, and any other value red. It calls setTheme, so it belongs before
 * the context's views are created.
 */
package com.jh.pfc.util;

import android.content.Context;

/**
 * 切换皮肤主题
 *
 */
public class ThemeUtils {
	
	public static void getTheme(Context mContext){
		
		int theme = StoreUtils.getInstance().getTeme(mContext);
		switch (theme) {
		case 1:
			mContext.setTheme(com.pelmedor.commonlib.R.style.ThemeRed_squ);
			break;
		case 2:
			mContext.setTheme(com.pelmedor.commonlib.R.style.ThemeGreen_squ);
			break;
		case 3:
			mContext.setTheme(com.pelmedor.commonlib.R.style.ThemeBlue_squ);
			break;
		case 4:
			mContext.setTheme(com.pelmedor.commonlib.R.style.ThemeBlack_squ);
			break;
		default:
			mContext.setTheme(com.pelmedor.commonlib.R.style.ThemeRed_squ);
			break;
		}
	}

}
