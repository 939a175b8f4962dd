/*
 * Swaps in custom icon selection for the main menu's buttons and offers lookups for a fixed set of
 * them. setImageIcon reads two strings from each menu item: the value from getIconum picks the
 * branch, and the value from getIcon names an asset file or drawable. A value holding ".png" is
 * cut down to its numeric prefix. getResIdByIconFlag then turns that number, together with the
 * current theme from ThemeSetting, into a drawable name and resolves it to a resource id. Values
 * that fit neither case fall back to MainMenuView's own handling.
 */
package com.jh.news.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.jh.menu.JHMenuItem;
import com.jh.menu.rebuild.HomeButtonView;
import com.jh.menu.view.linear.MainMenuView;
import com.jh.menu.view.linear.MoreMenuView;
import com.jh.style.ThemeSetting;
import com.pelmedor.commonlib.R;

public class NewsMainMenuView extends MainMenuView {

	public NewsMainMenuView(Context context) {
		super(context);

	}

	public NewsMainMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);


	}

	public NewsMainMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void setImageIcon(JHMenuItem rytMenuItem, HomeButtonView button) {
		// temicon supplies the asset path or drawable name, while assertIco only decides which
		// branch runs; a null assertIco leaves the button untouched.
		String temicon = rytMenuItem.getIcon();
		String assertIco = rytMenuItem.getIconum();

		if (assertIco != null) {
			if (assertIco.startsWith("http://")) {
				// 当配置成绝对地址时
				if (temicon.startsWith("assets/")) {// 在assertes文件夹下查找
					// Only the part after the last "/" is passed on, so "assets/menu/a.png" makes
					// formAssert look up "a.png".
					Drawable drawable = MoreMenuView.formAssert(getContext(), temicon.substring(temicon
							.lastIndexOf("/") + 1));
					// If the asset is missing, the method returns and the button keeps whatever
					// image it already had.
					if (drawable == null) {
						return;
					}

					BitmapDrawable bd = (BitmapDrawable) drawable;
					if (bd != null) {
						Bitmap bm = bd.getBitmap();
						// The bitmap is applied only when the drawable actually holds one.
						if (bm != null) {
							button.setImageBitmap(bm);
						}
					}
				} else {
					// Otherwise the icon string is taken as a drawable name in this app's package;
					// getIdentifier gives 0 when no such drawable exists.
					int resId = getResources()
							.getIdentifier(rytMenuItem.getIcon(), "drawable", getPackageName());
					button.setImageResource(resId);
				}
			} else if (assertIco.contains(".png")) {
				// The prefix runs up to the first dot, so "14.png" gives "14" and flag 14, while
				// "a.b.png" gives "a".
				String s = assertIco.substring(0, assertIco.indexOf("."));
				int resId = 0;
				// A prefix that is not an integer makes Integer.valueOf throw; the exception is
				// swallowed and resId stays 0, which is still passed to setImageResource.
				try {

					int num = Integer.valueOf(s);
					resId = this.getResIdByIconFlag(getContext(), num);
				} catch (Exception e) {
				}
				button.setImageResource(resId);
			} else {
				super.setImageIcon(rytMenuItem, button);
			}
		}

	}

	/**
	 * Flags 11, 12, 13, 14, 16, 23, 24, 25 and 26 map to fixed base names with a theme-specific
	 * variant. Any other flag builds "icon<flag>_<colour>_selector", so flag 7 under ThemeGreen
	 * gives "icon7_lv_selector". The result is 0 when getIdentifier finds no drawable of that
	 * name.
	 */
	private int getResIdByIconFlag(Context context, int iconFlag) {
		String name = null;
		String pkg = context.getPackageName();
		if (iconFlag == 11) {
			if (ThemeSetting.getThemeId(context) == R.style.ThemeRed) {
				name = "home_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeGreen) {
				name = "home_green_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlue) {
				name = "home_blue_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlack) {
				name = "home_gray_selector";
			} else {
				name = "home_selector";
			}
		} else if (iconFlag == 12) {
			if (ThemeSetting.getThemeId(context) == R.style.ThemeRed) {
				name = "revelations_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeGreen) {
				name = "revelations_green_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlue) {
				name = "revelations_blue_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlack) {
				name = "revelations_gray_selector";
			} else {
				name = "revelations_selector";
			}
		} else if (iconFlag == 14) {
			if (ThemeSetting.getThemeId(context) == R.style.ThemeRed) {
				name = "more_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeGreen) {
				name = "more_green_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlue) {
				name = "more_blue_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlack) {
				name = "more_gray_selector";
			} else {
				// An unrecognised theme gives the blue variant for flag 14, whereas the other
				// fixed flags fall back to their plain name.
				name = "more_blue_selector";
			}
		} else if (iconFlag == 13) {
			if (ThemeSetting.getThemeId(context) == R.style.ThemeRed) {
				name = "gold_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeGreen) {
				name = "gold_green_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlue) {
				name = "gold_blue_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlack) {
				name = "gold_gray_selector";
			} else {
				name = "gold_selector";
			}
		} else if (iconFlag == 23) {
			if (ThemeSetting.getThemeId(context) == R.style.ThemeRed) {
				name = "square_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeGreen) {
				name = "square_green_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlue) {
				name = "square_blue_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlack) {
				name = "square_gray_selector";
			} else {
				name = "square_selector";
			}
		} else if (iconFlag == 24) {
			if (ThemeSetting.getThemeId(context) == R.style.ThemeRed) {
				name = "meun_search_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeGreen) {
				name = "meun_search_green_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlue) {
				name = "meun_search_blue_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlack) {
				name = "meun_search_gray_selector";
			} else {
				name = "meun_search_selector";
			}
		} else if (iconFlag == 25) {
			if (ThemeSetting.getThemeId(context) == R.style.ThemeRed) {
				name = "meun_lxr_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeGreen) {
				name = "meun_lxr_green_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlue) {
				name = "meun_lxr_blue_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlack) {
				name = "meun_lxr_gray_selector";
			} else {
				name = "meun_lxr_selector";
			}
		} else if (iconFlag == 16) {
			if (ThemeSetting.getThemeId(context) == R.style.ThemeRed) {
				name = "meun_mine_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeGreen) {
				name = "meun_mine_green_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlue) {
				name = "meun_mine_blue_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlack) {
				name = "meun_mine_gray_selector";
			} else {
				name = "meun_mine_selector";
			}
		} else if (iconFlag == 26) {
			if (ThemeSetting.getThemeId(context) == R.style.ThemeRed) {
				name = "meun_qjl_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeGreen) {
				name = "meun_qjl_green_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlue) {
				name = "meun_qjl_blue_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlack) {
				name = "meun_qjl_gray_selector";
			} else {
				name = "meun_qjl_selector";
			}
		} else {
			// Red and unrecognised themes both use the "_hong_" name here.
			if (ThemeSetting.getThemeId(context) == R.style.ThemeRed) {
				name = "icon" + iconFlag + "_hong_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeGreen) {
				name = "icon" + iconFlag + "_lv_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlue) {
				name = "icon" + iconFlag + "_lan_selector";
			} else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlack) {
				name = "icon" + iconFlag + "_hui_selector";
			} else {
				name = "icon" + iconFlag + "_hong_selector";
			}
		}
		return context.getResources().getIdentifier(name, "drawable", pkg);
	}
	
	/**
	 * Each getter returns the button that getHomeButtonViewById finds for a fixed id: "home",
	 * "weichatmenu", "revelations", "gold", "more" or "square".
	 */
	public HomeButtonView getHome(){
		HomeButtonView homeButton=getHomeButtonViewById("home");
		return homeButton;
	}

	public HomeButtonView getLiao(){
		HomeButtonView luButton=getHomeButtonViewById("weichatmenu");
		return luButton;
	}
	public HomeButtonView getRevelations(){
		HomeButtonView yeStarButton=getHomeButtonViewById("revelations");
		return yeStarButton;
	}
	public HomeButtonView getGold(){
		HomeButtonView goldButton=getHomeButtonViewById("gold");
		return goldButton;
	}
	public HomeButtonView getMore(){
		HomeButtonView moreButton=getHomeButtonViewById("more");
		return moreButton;
	}
	public HomeButtonView getSquare(){
		HomeButtonView squre=getHomeButtonViewById("square");
		return squre;
	}
	/**
	 * Truncates names longer than four characters, so "abcdef" becomes "abcd" and shorter names
	 * come back as they are; a null name throws NullPointerException.
	 */
	private String LimitFour(String name) {
		if (name.length()>4) {
			return name.substring(0, 4);
			
		}
		return name;
	}
}
