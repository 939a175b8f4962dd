package com.jh.template.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jh.common.app.application.AppSystem;
import com.jh.menu.view.linear.MoreMenuView;
import com.jh.style.ThemeSetting;
import com.jh.template.menu.rebuild.HomeButtonView;
import com.jh.template.menu.view.MainMenuView;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.pelmedor.commonlib.R;

public class NewsMainMenuView extends MainMenuView {

	public NewsMainMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewsMainMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsMainMenuView(Context context) {
		super(context);
	}
	
	
	@Override
	public void setImageIcon(JHMenuItem menuItem, HomeButtonView roundedImageView) {
		String temicon = menuItem.getIcon();
		String assertIco = menuItem.getIconum();
		// A null getIconum leaves the button's current image untouched, and getIcon is never
		// consulted.
		if (assertIco == null)
			return;
		if (assertIco.startsWith("http://")) {
			// In the asset case only the text after the last slash goes to
			// MoreMenuView.formAssert, so "assets/menu/home.png" becomes "home.png".
			if (temicon.startsWith("assets/")) {
				Drawable formAssert = MoreMenuView.formAssert(getContext(),
						temicon.substring(temicon.lastIndexOf("/") + 1));
				if (formAssert != null) {
					// The drawable is cast to BitmapDrawable so its Bitmap can be set directly;
					// nothing is set when formAssert returns null or the bitmap is null.
					BitmapDrawable bd = (BitmapDrawable) formAssert;
					if (bd != null) {
						Bitmap bm = bd.getBitmap();
						if (bm != null) {
							roundedImageView.setImageBitmap(bm);
						}
					}
				}
			} else {
				// Otherwise getIcon is treated as a drawable name in this app's package;
				// getIdentifier yields 0 when no such drawable exists.
				int identifier = getResources().getIdentifier(menuItem.getIcon(), "drawable", getPackageName());
				roundedImageView.setImageResource(identifier);
			}
		} else if (assertIco.contains(".png")) {
			// The text before the first dot is the numeric flag: "11.png" gives 11, which
			// getResIdByIconFlag maps to a theme-specific home selector.
			String imageName = assertIco.substring(0, assertIco.indexOf("."));
			int identifier = 0;
			// A non-numeric prefix, as in "a.png", makes Integer.valueOf throw. The exception is
			// swallowed, identifier stays 0, and that 0 is still passed to setImageResource.
			try {
				int is = Integer.valueOf(imageName);
				identifier = getResIdByIconFlag(getContext(), is);
			} catch (Exception e) {
			}
			roundedImageView.setImageResource(identifier);
		} else {
			// Any other getIconum value is left to MainMenuView's own handling.
			super.setImageIcon(menuItem,roundedImageView);
		}
	}
	
	public static void setImageIcon(JHMenuItem menuItem, ImageView roundedImageView) {
		String temicon = menuItem.getIcon();
		String assertIco = menuItem.getIconum();
		if (assertIco == null)
			return;
		if (assertIco.startsWith("http://")) {
			if (temicon.startsWith("assets/")) {
				Drawable formAssert = MoreMenuView.formAssert(AppSystem.getInstance().getContext(),
						temicon.substring(temicon.lastIndexOf("/") + 1));
				if (formAssert != null) {
					BitmapDrawable bd = (BitmapDrawable) formAssert;
					if (bd != null) {
						Bitmap bm = bd.getBitmap();
						if (bm != null) {
							roundedImageView.setImageBitmap(bm);
						}
					}
				}
			} else {
				int identifier = AppSystem.getInstance().getContext().getResources().getIdentifier(menuItem.getIcon(),
						"drawable", AppSystem.getInstance().getContext().getPackageName());
				roundedImageView.setImageResource(identifier);
			}
		} else if (assertIco.contains(".png")) {
			String imageName = assertIco.substring(0, assertIco.indexOf("."));
			int identifier = 0;
			try {
				int is = Integer.valueOf(imageName);
				identifier = getResIdByIconFlag(AppSystem.getInstance().getContext(), is);
			} catch (Exception e) {
			}
			roundedImageView.setImageResource(identifier);
		} 
	}
	/**
	 * Builds a drawable name from the flag and the current theme, then resolves it in the
	 * context's package. Flags 11, 12, 13, 14, 23 and 24 map to fixed name families with one
	 * suffix per theme. Any other flag becomes "icon" plus the flag plus a per-theme suffix, so
	 * flag 7 under ThemeGreen gives "icon7_lv_selector". A theme other than the four checked falls
	 * back to the ThemeRed name, except for flag 14, which falls back to "more_blue_selector".
	 */
	public static  int getResIdByIconFlag(Context context, int menuFlag) {
		  String name="";
		  if(menuFlag==11){
        	  if (ThemeSetting.getThemeId(context) == R.style.ThemeRed) {
 		    	 name = "home_selector";
 		     } else if (ThemeSetting.getThemeId(context) == R.style.ThemeGreen) {
 		    	 name = "home_green_selector";
 		     } else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlue) {
 		    	 name = "home_blue_selector";
 		     } else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlack) {
 		    	 name = "home_gray_selector";
 		     }else{
 		    	 name = "home_selector";
 		     }
          }else if(menuFlag==12){
           	  if (ThemeSetting.getThemeId(context) == R.style.ThemeRed) {
    		    	 name = "revelations_selector";
    		     } else if (ThemeSetting.getThemeId(context) == R.style.ThemeGreen) {
    		    	 name = "revelations_green_selector";
    		     } else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlue) {
    		    	 name = "revelations_blue_selector";
    		     } else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlack) {
    		    	 name = "revelations_gray_selector";
    		     }else{
    		    	 name = "revelations_selector";
    		     }
          }else if(menuFlag==14){
         	  if (ThemeSetting.getThemeId(context) == R.style.ThemeRed) {
  		    	 name = "more_selector";
  		     } else if (ThemeSetting.getThemeId(context) == R.style.ThemeGreen) {
  		    	 name = "more_green_selector";
  		     } else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlue) {
  		    	 name = "more_blue_selector";
  		     } else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlack) {
  		    	 name = "more_gray_selector";
  		     }else{
  		    	 name = "more_blue_selector";
  		     }
          }else if(menuFlag==13){
          	  if (ThemeSetting.getThemeId(context) == R.style.ThemeRed) {
		    	 name = "gold_selector";
		     } else if (ThemeSetting.getThemeId(context) == R.style.ThemeGreen) {
		    	 name = "gold_green_selector";
		     } else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlue) {
		    	 name = "gold_blue_selector";
		     } else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlack) {
		    	 name = "gold_gray_selector";
		     }else{
		    	 name = "gold_selector";
		     }
          }else  if(menuFlag==23){
          	  if (ThemeSetting.getThemeId(context) == R.style.ThemeRed) {
		    	 name = "square_selector";
		     } else if (ThemeSetting.getThemeId(context) == R.style.ThemeGreen) {
		    	 name = "square_green_selector";
		     } else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlue) {
		    	 name = "square_blue_selector";
		     } else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlack) {
		    	 name = "square_gray_selector";
		     }else{
		    	 name = "square_selector";
		     }
          }else if(menuFlag==24){
           	  if (ThemeSetting.getThemeId(context) == R.style.ThemeRed) {
    		    	 name = "meun_search_selector";
    		     } else if (ThemeSetting.getThemeId(context) == R.style.ThemeGreen) {
    		    	 name = "meun_search_green_selector";
    		     } else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlue) {
    		    	 name = "meun_search_blue_selector";
    		     } else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlack) {
    		    	 name = "meun_search_gray_selector";
    		     }else{
    		    	 name = "meun_search_selector";
    		     }
          }else{
        	 if (ThemeSetting.getThemeId(context) == R.style.ThemeRed) {
		    	 name = "icon"+menuFlag+"_hong_selector";
		     } else if (ThemeSetting.getThemeId(context) == R.style.ThemeGreen) {
		    	 name = "icon"+menuFlag+"_lv_selector";
		     } else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlue) {
		    	 name = "icon"+menuFlag+"_lan_selector";
		     } else if (ThemeSetting.getThemeId(context) == R.style.ThemeBlack) {
		    	 name = "icon"+menuFlag+"_hui_selector";
		     }else{
		    	 name = "icon"+menuFlag+"_hong_selector";
		     }
          }
		  // The name is looked up at runtime, so a drawable that does not exist gives 0 here
		  // rather than a build error.
		  return  context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	  }
	
	/**获取首页按钮*/
	public HomeButtonView getHome() {
		// Forwards the fixed id "home" to MainMenuView's lookup; the other named getters below do
		// the same with their own ids.
		return super.getHomeButtonViewById("home");
	}
	
	public HomeButtonView getRevelations() {
		return super.getHomeButtonViewById("revelations");
	}
	
	//金币
	public HomeButtonView getGold() {
		return super.getHomeButtonViewById("gold");
	}
	
	public HomeButtonView getMore() {
		return super.getHomeButtonViewById("more");
	}
	//通过id获取view
	public HomeButtonView getButtonView(String id){
		return super.getHomeButtonViewById(id);
	}
	
	/**获取广场按钮*/
	public HomeButtonView getSquare() {
		return super.getHomeButtonViewById("square");
	}
	
	/**
	 * Cuts the name to at most four characters: "abcdef" gives "abcd", while "abc" is returned
	 * unchanged.
	 */
	private String LimitFour(String name){
		if(name.length() > 4)
			return name.substring(0, 4);
		else
			return name;
	}	
	
}
