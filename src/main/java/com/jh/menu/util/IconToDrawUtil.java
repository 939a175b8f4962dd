/*
 * Maps a numeric icon name such as "12.png" to a drawable resource id. The id's name is built from
 * the number plus a suffix chosen by the current theme. A name that is null, not numeric or has no
 * matching drawable yields 0, which callers take as a signal to use another icon source.
 */
package com.jh.menu.util;

import android.content.Context;

import com.jh.style.ThemeSetting;
import com.pelmedor.commonlib.R;

public class IconToDrawUtil {
    public static int getDrawResId(Context context, String assertIco) {
        int type = 0;
        if (assertIco == null) {
            return type;
        }
        // Cuts at the first dot, so "12.png" becomes "12", while "assets/x.png" becomes
        // "assets/x", which then fails to parse.
        if (assertIco.contains(".png")) {
            assertIco = assertIco.substring(0, assertIco.indexOf("."));
        }

        try {
            int icoNum = Integer.valueOf(assertIco);
            type = getResIdByIconFlag(context, icoNum);
        } catch (Exception e) {
            // 解析失败，不是常用图标
        }

        return type;
    }

    private static int getResIdByIconFlag(Context context, int icoNum) {
        String iconUrl = "";
        if (ThemeSetting.getThemeId(context) == R.style.ThemeRed) {
            iconUrl = "icon" + icoNum + "_hong_selector";
        } else if (ThemeSetting.getThemeId(context) == R.style.ThemeGreen) {
            iconUrl = "icon" + icoNum + "_lv_selector";
        } else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlue) {
            iconUrl = "icon" + icoNum + "_lan_selector";
        } else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlack) {
            iconUrl = "icon" + icoNum + "_hui_selector";
        } else {
            // Any theme not matched above uses the same suffix as ThemeRed.
            iconUrl = "icon" + icoNum + "_hong_selector";
        }
        return context.getResources().getIdentifier(iconUrl, "drawable", context.getPackageName());
    }

}
