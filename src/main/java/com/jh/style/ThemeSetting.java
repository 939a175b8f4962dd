/*
 * Turns the theme index stored through CommonUtils into a style resource and applies it to an
 * activity.
 */
package com.jh.style;

import android.app.Activity;
import android.content.Context;

import com.jh.common.app.util.CommonUtils;
import com.pelmedor.commonlib.R;

public class ThemeSetting {
	
	/**
	 * Activity.setTheme only affects views created after it, so call this before setContentView.
	 */
	public static void setTheme(Activity mactivity){
		int themeid=getThemeId(mactivity);
		mactivity.setTheme(themeid);
	}
	
	public static int getThemeId(Context context) {
		//1红，2绿，3蓝，4黑，5白
		int index=CommonUtils.getThemeIndex(context);
		int themeid = -1;
		if(index == 1){
			themeid = R.style.ThemeRed;
		}else if(index == 2){
			themeid = R.style.ThemeGreen;
		}else if(index == 3){
			themeid = R.style.ThemeBlue;
		}else if(index == 4){
			themeid = R.style.ThemeBlack;
		}else if(index == 5){
			themeid = R.style.ThemeWhite;
		}else{
			themeid = R.style.ThemeRed;
		}
		return themeid;
	}

}
