/*
 * Picks theme resources from the user's stored theme index. getTheme and getSearchTheme read the
 * index through CommonUtils and fall back to the red variants for any unknown value.
 * getThemeDrawable reads it from StoreUtils instead and swaps a fixed set of classic resource IDs
 * for their red, green or blue counterparts. getThemeDrawable leaves the ID unchanged for the
 * classic theme, unknown themes and unlisted IDs.
 */
package com.jh.ccp.utils;

import android.content.Context;

import com.jh.ccp.Constants;
import com.jh.common.app.util.CommonUtils;
import com.pelmedor.commonlib.R;

public class ThemeUtils {

	/**
	 * 获取ActionBar样式
	 * 
	 * @param mContext
	 */
	public static void getTheme( Context mContext) {
		// setTheme affects only views inflated afterwards, so this must run before the screen's
		// content view is set.
		int mTheme = CommonUtils.getThemeIndex(mContext);
		switch (mTheme) {
		case Constants.THEME_RED:
			mContext.setTheme(R.style.Themes_JH_ActionBar_Red_CCP);
			break;
		case Constants.THEME_GREEN:
			mContext.setTheme(R.style.Themes_JH_ActionBar_Green_CCP);
			break;
		case Constants.THEME_BLUE:
			mContext.setTheme(R.style.Themes_JH_ActionBar_Blue_CCP);
			break;
		case Constants.THEME_CLASSIC:
			mContext.setTheme(R.style.Themes_JH_ActionBar_CCP);
			break;
		// Unknown theme values fall back to red rather than classic.
		default:
			mContext.setTheme(R.style.Themes_JH_ActionBar_Red_CCP);
			break;
		}
	}

	/**
	 *  获取对应主题的图片资源
	 * @param mDrawableID
	 *            图片资源ID
	 * @param mContext
	 * 
	 * @return
	 */
	public static int getThemeDrawable(int mDrawableID, Context mContext) {
		// The index comes from StoreUtils here but from CommonUtils in the other two methods, so
		// the two sources must agree for the resources to match.
		int mTheme = StoreUtils.getInstance().getTeme(mContext);
		int newDrawableID = mDrawableID;
		switch (mTheme) {
		case Constants.THEME_RED:
			// The input may be a drawable, colour or animation ID, and the result has the same
			// kind. For example, in the green theme R.color.green becomes R.color.themegreen.
			if (mDrawableID == R.drawable.ic_tree_list_expand_classic) {
				newDrawableID = R.drawable.ic_tree_list_expand_red;
			} else if (mDrawableID == R.drawable.ic_tree_list_collapse_classic) {
				newDrawableID = R.drawable.ic_tree_list_collapse_red;
			} else if (mDrawableID == R.color.green) {
				newDrawableID = R.color.themered;
			} else if (mDrawableID == R.drawable.selector_message_item_top) {
				newDrawableID = R.drawable.selector_message_item_top_red;
			} else if (mDrawableID == R.drawable.input_bar_bg_active) {
				newDrawableID = R.drawable.input_bar_bg_red;
			} else if (mDrawableID == R.drawable.selector_edit_text_classic) {
				newDrawableID = R.drawable.selector_edit_text_red;
			} else if (mDrawableID == R.drawable.btn_vic_left_3_classic) {
				newDrawableID = R.drawable.btn_vic_left_3_red;
			} else if (mDrawableID == R.anim.animation_audio_left_play) {
				newDrawableID = R.anim.animation_audio_left_play_red;
			} else if (mDrawableID == R.drawable.abs__item_background_holo_black) {
				newDrawableID = R.drawable.abs__item_background_holo_red;
			}
			break;
		case Constants.THEME_GREEN:
			if (mDrawableID == R.drawable.ic_tree_list_expand_classic) {
				newDrawableID = R.drawable.ic_tree_list_expand_green;
			} else if (mDrawableID == R.drawable.ic_tree_list_collapse_classic) {
				newDrawableID = R.drawable.ic_tree_list_collapse_green;
			} else if (mDrawableID == R.color.green) {
				newDrawableID = R.color.themegreen;
			} else if (mDrawableID == R.drawable.selector_message_item_top) {
				newDrawableID = R.drawable.selector_message_item_top_green;
			} else if (mDrawableID == R.drawable.input_bar_bg_active) {
				newDrawableID = R.drawable.input_bar_bg_green;
			} else if (mDrawableID == R.drawable.selector_edit_text_classic) {
				newDrawableID = R.drawable.selector_edit_text_green;
			} else if (mDrawableID == R.drawable.btn_vic_left_3_classic) {
				newDrawableID = R.drawable.btn_vic_left_3_green;
			} else if (mDrawableID == R.anim.animation_audio_left_play) {
				newDrawableID = R.anim.animation_audio_left_play_green;
			} else if (mDrawableID == R.drawable.abs__item_background_holo_black) {
				newDrawableID = R.drawable.abs__item_background_holo_green;
			}
			break;
		case Constants.THEME_BLUE:
			if (mDrawableID == R.drawable.ic_tree_list_expand_classic) {
				newDrawableID = R.drawable.ic_tree_list_expand_blue;
			} else if (mDrawableID == R.drawable.ic_tree_list_collapse_classic) {
				newDrawableID = R.drawable.ic_tree_list_collapse_blue;
			} else if (mDrawableID == R.color.green) {
				newDrawableID = R.color.themeblue;
			} else if (mDrawableID == R.drawable.selector_message_item_top) {
				newDrawableID = R.drawable.selector_message_item_top_blue;
			} else if (mDrawableID == R.drawable.input_bar_bg_active) {
				newDrawableID = R.drawable.input_bar_bg_blue;
			} else if (mDrawableID == R.drawable.selector_edit_text_classic) {
				newDrawableID = R.drawable.selector_edit_text_blue;
			} else if (mDrawableID == R.drawable.btn_vic_left_3_classic) {
				newDrawableID = R.drawable.btn_vic_left_3_blue;
			} else if (mDrawableID == R.anim.animation_audio_left_play) {
				newDrawableID = R.anim.animation_audio_left_play_blue;
			} else if (mDrawableID == R.drawable.abs__item_background_holo_black) {
				// The blue theme maps this background to the holo_dark variant.
				newDrawableID = R.drawable.abs__item_background_holo_dark;
			}
			break;
		// The classic theme keeps every ID as passed.
		case Constants.THEME_CLASSIC:
			break;
		default:
			break;
		}
		return newDrawableID;
	}

	/**
	 * 获取搜索界面主题
	 * @param mContext
	 * @return
	 */
	public static int getSearchTheme(Context mContext) {
		// Same theme lookup and red fallback as getTheme, but it returns a Frame style ID for the
		// caller to apply.
		int mTheme = CommonUtils.getThemeIndex(mContext);
		int ret;
		switch (mTheme) {
		case Constants.THEME_RED:
			 ret = R.style.Themes_JH_ActionBar_Red_Frame;
			break;
		case Constants.THEME_GREEN:
			ret = R.style.Themes_JH_ActionBar_Green_Frame;
			break;
		case Constants.THEME_BLUE:
			ret = R.style.Themes_JH_ActionBar_Blue_Frame;
			break;
		case Constants.THEME_CLASSIC:
			ret = R.style.Themes_JH_ActionBar_Frame;
			break;
		default:
			ret = R.style.Themes_JH_ActionBar_Red_Frame;
			break;
		}
		return ret;
	}
}
