/*
 * Applies one of four action bar theme styles to a context based on a stored theme index; index 1
 * and any unknown value both give the red style. Android applies a theme only to views inflated
 * after this call.
 */
package com.jh.contact.ccp.util;

import android.content.Context;

import com.jh.common.app.util.CommonUtils;
import com.pelmedor.commonlib.R;

public class ThemeUtils {
	
	public static void getTheme(Context mContext) {
		int mTheme = CommonUtils.getThemeIndex(mContext);
		switch (mTheme) {
			case 1:
			default:
				mContext.setTheme(R.style.Themes_JH_ActionBar_CC_Red);	
				break;
			case 2:
				mContext.setTheme(R.style.Themes_JH_ActionBar_CC_Green);	
				break;
			case 3:
				mContext.setTheme(R.style.Themes_JH_ActionBar_CC_Blue);	
				break;
			case 4:
				mContext.setTheme(R.style.Themes_JH_CC_ActionBar_Black);	
				break;
		}
	}
	
}
