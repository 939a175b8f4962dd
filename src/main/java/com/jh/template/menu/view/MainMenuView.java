/*
 * Fills a horizontal bar with one HomeButtonView per bottom-menu item that MenuControllerImpl
 * returns when the view is built. Each button is tagged with its JHMenuItem, which
 * getHomeButtonViewById relies on to find a button later. Items are read only once, in init, so
 * later menu changes are not picked up by an existing bar.
 */
package com.jh.template.menu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jh.menu.util.IconToDrawUtil;
import com.jh.template.menu.Constant;
import com.jh.template.menu.MenuControllerImpl;
import com.jh.template.menu.rebuild.HomeButtonView;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.templateinterface.menu.clickbinder.MenuBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板的底部菜单栏：每个底部菜单项一个按钮，按钮的tag为对应的菜单项
 */
public class MainMenuView extends LinearLayout {

	/**
	 * Starts empty, so with no controller or no bottom menu the bar is built with no buttons.
	 */
	private List<JHMenuItem> items = new ArrayList<JHMenuItem>();

	public MainMenuView(Context context) {
		super(context);
		init(context);
	}

	public MainMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MainMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		MenuControllerImpl controller = MenuControllerImpl.getInstance();
		if (controller != null && controller.getMenuItems(Constant.BOTTOM_MENU) != null) {
			items = controller.getMenuItems(Constant.BOTTOM_MENU);
		}
		MenuBinder binder = MenuBinder.getInstance(context);
		for (JHMenuItem item : items) {
			HomeButtonView button = new HomeButtonView(context);
			button.setTag(item);
			button.setText(item.getName());
			setImageIcon(item, button);
			binder.setClickListener(button, item);
			// Width 0 with weight 1 shares the width equally; with 4 items each button gets a
			// quarter of the bar.
			addView(button, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/**
	 * 设置按钮图标：图标编号对应的主题图标，否则同名的drawable
	 */
	public void setImageIcon(JHMenuItem menuItem, HomeButtonView button) {
		// A result of 0 means no themed icon for this number.
		int resId = IconToDrawUtil.getDrawResId(getContext(), menuItem.getIconum());
		if (resId == 0 && menuItem.getIcon() != null) {
			// Falls back to a drawable named by getIcon in this app's package; getIdentifier
			// returns 0 when no such drawable exists.
			resId = getResources().getIdentifier(menuItem.getIcon(), "drawable", getPackageName());
		}
		button.setImageResource(resId);
	}

	/**
	 * 按菜单项id取按钮，没有时返回null
	 */
	public HomeButtonView getHomeButtonViewById(String id) {
		for (int i = 0; i < getChildCount(); i++) {
			// The cast holds because init only adds HomeButtonViews tagged with JHMenuItem.
			JHMenuItem item = (JHMenuItem) getChildAt(i).getTag();
			// id must be non-null once a tagged child is reached; the first match wins.
			if (item != null && id.equals(item.getId())) {
				return (HomeButtonView) getChildAt(i);
			}
		}
		return null;
	}

	public String getPackageName() {
		return getContext().getPackageName();
	}
}
