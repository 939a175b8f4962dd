/*
 * Holds app-wide constants and maps a drawable name to a resource id for the current theme.
 * getDrawableResId reads the theme index from CommonUtils and dispatches to one of four private
 * lookups. Each lookup accepts the same four names and returns that theme's variant. Any other
 * name, or any theme index outside 1 to 4, yields 0, which is not a valid resource id.
 */
package com.jh.commercia.utils;

import android.content.Context;

import com.jh.common.app.util.CommonUtils;
import com.pelmedor.commonlib.R;

public class Common {

    public static final String ENCODEFORMAT = "UTF-8";
    public static final int BYTE_SWITCH = 1024;
    public static final int SLEEP_TIME = 3000;
    public static final int LIST_COUNT = 20;

    /**
     * Both are fixed absolute storage paths; PROGRAMME_DIR is final, while photoNativePath is a
     * mutable static that any class can reassign.
     */
    public static final String PROGRAMME_DIR = "/mnt/sdcard/news/";
    public static String photoNativePath = "/sdcard/news/photo/";

    /**
     * 皮肤切换使用的方法，此处涉及主题4套
     *
     * @param context      上下文
     * @param drawableName 图标的名字，如：columntitlebg
     * @return 对应主题下的资源Id，未匹配时返回0
     */
    public static int getDrawableResId(Context context, String drawableName) {
        int resId = 0;
        // Index 1 maps to the unsuffixed drawables and 2, 3 and 4 to the green, blue and black
        // variants. For example, index 3 with "columntitlebg" returns
        // R.drawable.columntitlebg_blue, while index 0 or 5 matches no case and returns 0.
        int index = CommonUtils.getThemeIndex(context);
        switch (index) {
            case 1:
                resId = getResIdThemeRead(drawableName);
                break;
            case 2:
                resId = getResIdThemeGreen(drawableName);
                break;
            case 3:
                resId = getResIdThemeBlue(drawableName);
                break;
            case 4:
                resId = getResIdThemeBlack(drawableName);
                break;
        }

        return resId;
    }

    /**
     * The key "search_btn_normal" returns a search_btn_selector drawable, not one named
     * search_btn_normal; the three themed lookups follow the same key-to-name pattern.
     */
    private static int getResIdThemeRead(String drawableName) {
        int resId = 0;
        if (drawableName.equals("selector_activity_about_havemsg")) {
            resId = R.drawable.selector_activity_about_havemsg;
        } else if (drawableName.equals("columntitlebg")) {
            resId = R.drawable.columntitlebg;
        } else if (drawableName.equals("logout_selector")) {
            resId = R.drawable.logout_selector;
        } else if (drawableName.equals("search_btn_normal")) {
            resId = R.drawable.search_btn_selector;
        }
        return resId;
    }

    /**
     * Uses the same four keys as the unsuffixed lookup but returns the _black variants; an
     * unmatched key gives 0.
     */
    private static int getResIdThemeBlack(String drawableName) {
        int resId = 0;
        if (drawableName.equals("selector_activity_about_havemsg")) {
            resId = R.drawable.selector_activity_about_havemsg_black;
        } else if (drawableName.equals("columntitlebg")) {
            resId = R.drawable.columntitlebg_black;
        } else if (drawableName.equals("logout_selector")) {
            resId = R.drawable.logout_selector_black;
        } else if (drawableName.equals("search_btn_normal")) {
            resId = R.drawable.search_btn_selector_black;
        }
        return resId;
    }

    /**
     * Uses the same four keys, returning the _blue variants, or 0 when none matches.
     */
    private static int getResIdThemeBlue(String drawableName) {
        int resId = 0;
        if (drawableName.equals("selector_activity_about_havemsg")) {
            resId = R.drawable.selector_activity_about_havemsg_blue;
        } else if (drawableName.equals("columntitlebg")) {
            resId = R.drawable.columntitlebg_blue;
        } else if (drawableName.equals("logout_selector")) {
            resId = R.drawable.logout_selector_blue;
        } else if (drawableName.equals("search_btn_normal")) {
            resId = R.drawable.search_btn_selector_blue;
        }
        return resId;
    }

    /**
     * Uses the same four keys, returning the _green variants, or 0 when none matches.
     */
    private static int getResIdThemeGreen(String drawableName) {
        int resId = 0;
        if (drawableName.equals("selector_activity_about_havemsg")) {
            resId = R.drawable.selector_activity_about_havemsg_green;
        } else if (drawableName.equals("columntitlebg")) {
            resId = R.drawable.columntitlebg_green;
        } else if (drawableName.equals("logout_selector")) {
            resId = R.drawable.logout_selector_green;
        } else if (drawableName.equals("search_btn_normal")) {
            resId = R.drawable.search_btn_selector_green;
        }
        return resId;
    }
}
