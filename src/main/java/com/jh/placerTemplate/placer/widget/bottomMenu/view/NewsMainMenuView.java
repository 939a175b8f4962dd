/*
 * Builds a horizontal bar of HomeButtonView buttons from a BottomMenu layout widget, one button
 * per child element whose id is found in MenuControllerImpl's main menu. initView$ rebuilds the
 * bar from scratch, and addButton inflates and wires each button. notify$ marks a button selected
 * from its menu item's DefaultLoad flag. The public items list and the private buttons list are
 * filled in step and share indexes, which both notify$ and getButtonView rely on.
 */
package com.jh.placerTemplate.placer.widget.bottomMenu.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.jh.placerTemplate.analytical.layout.model.BottomMenu;
import com.jh.placerTemplate.analytical.layout.model.Widget;
import com.jh.placerTemplate.analytical.menu.MenuControllerImpl;
import com.jh.placerTemplate.placer.INotifyData;
import com.jh.placerTemplate.placer.widget.bottomMenu.rebuild.HomeButtonView;
import com.jh.placerTemplate.placer.widget.bottomMenu.util.IconToDrawUtil;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.templateinterface.menu.clickbinder.MenuBinder;
import com.jh.util.DensityUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 底部菜单栏：布局中bottomMenu的每个子元素id对应一个菜单项，每项一个按钮；
 * 默认加载(DefaultLoad)的一项显示为选中
 */
public class NewsMainMenuView extends LinearLayout implements INotifyData {

	/**
	 * 菜单栏中的菜单项，顺序与按钮相同
	 */
	public List<JHMenuItem> items = new ArrayList<JHMenuItem>();
	/**
	 * Same length and order as items: addButton always appends to both lists, so index i in one
	 * matches index i in the other.
	 */
	private List<HomeButtonView> buttons = new ArrayList<HomeButtonView>();
	private BottomMenu widget;
	private Context context;

	public NewsMainMenuView(Context context, Widget widget) {
		super(context);
		this.context = context;
		setOrientation(HORIZONTAL);
		initView$(widget);
	}

	@Override
	public void initView$(Widget widget) {
		this.widget = (BottomMenu) widget;
		// A positive height is taken as dp and converted to pixels; zero or a negative value falls
		// back to wrap content.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				this.widget.height > 0 ? DensityUtil.dip2px(context, this.widget.height) : LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(widget.marginLeft, widget.marginTop, widget.marginRight, widget.marginBottom);
		setLayoutParams(params);
		setPadding(widget.paddingLeft, widget.paddingTop, widget.paddingRight, widget.paddingBottom);
		// Views and both lists are cleared first, so initView$ can run again without duplicating
		// buttons.
		removeAllViews();
		items.clear();
		buttons.clear();
		HashMap<String, JHMenuItem> mainMenu = MenuControllerImpl.getInstance().getMainMenu();
		for (Widget w : widget.elements) {
			JHMenuItem item = mainMenu.get(w.id);
			// Elements with no matching menu item are skipped, so a button's index can be lower
			// than its element's index.
			if (item != null) {
				addButton(item);
			}
		}
	}

	private void addButton(JHMenuItem item) {
		HomeButtonView button = (HomeButtonView) LayoutInflater.from(context).inflate(
				R.layout.placer_template_bottom_menu_item, this, false);
		button.setJHMenuItem(item);
		button.setText(item.getName());
		int resId = IconToDrawUtil.getDrawResId(context, item.getIconum());
		// A result of 0 from the icon number counts as no match; the icon name is then looked up
		// as a drawable in the app's own package.
		if (resId == 0 && !TextUtils.isEmpty(item.getIcon())) {
			resId = getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName());
		}
		button.setImageResource(resId);
		MenuBinder.getInstance(context).setClickListener(button, item);
		// Zero width with weight 1 splits the bar evenly; for example, four buttons each get a
		// quarter of it.
		addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		items.add(item);
		buttons.add(button);
	}

	/**
	 * 按菜单项的默认加载标记显示选中的按钮
	 */
	@Override
	public void notify$() {
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setSelected(items.get(i).isDefaultLoad());
		}
	}

	@Override
	public void reNotify$() {
		notify$();
	}

	@Override
	public String getWidgetID() {
		return widget.id;
	}

	/**
	 * 按业务名取按钮，没有时返回null
	 */
	public HomeButtonView getButtonView(String business) {
		// The stored business name is trimmed before the compare, but the argument is not trimmed
		// and must be non-null.
		for (int i = 0; i < items.size(); i++) {
			if (business.equals(items.get(i).getBusiness().trim())) {
				return buttons.get(i);
			}
		}
		return null;
	}
}
