/*
 * Binds menu items to views with one shared click listener: setClickListener stores the item in
 * the view's tag, and a click reads it back, reports the press to RedPointNotifier when the item
 * has an id, then passes it to the current handler with the latest stored Context.
 */
package com.pelmedor.moremenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jh.menu.view.linear.RedPointNotifier;
import com.jh.templateinterface.menu.clickbinder.DefaultMenuClickHandler;
import com.jh.templateinterface.menu.clickbinder.IMenuClickHandler;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.pelmedor.commonlib.R;

/**
 * 管理菜单的类
 */
public class MenuBinder {
	private Context mContext;
	/**
	 * Process-wide instance: the latest Context passed to getInstance is the one used for clicks.
	 */
	private static MenuBinder binder;
	private IMenuClickHandler handler = new DefaultMenuClickHandler();

	public MenuBinder(Context context) {
		this.mContext = context;
	}

	/**
	 * Each call swaps in the given Context, so clicks from any bound view use the Context of the
	 * most recent caller.
	 */
	public static synchronized MenuBinder getInstance(Context context) {
		if (binder == null)
			binder = new MenuBinder(context);
		else
			binder.mContext = context;
		return binder;
	}

	/**
	 * 给菜单设定菜单点击处理器
	 * 
	 * @param handler
	 */
	public void setHandler(IMenuClickHandler handler) {
		this.handler = handler;
	}

	/**
	 * 给自定义菜单添加点击方法
	 * 
	 * @param view
	 * @param menuInfo
	 */
	public void setClickListener(View view, JHMenuItem menuInfo) {
		view.setTag(R.id.menu_tag, menuInfo);
		view.setOnClickListener(clickListener);
	}

	/**
	 * handler and mContext are read at click time, so a setHandler call made after binding still
	 * applies to views bound earlier.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			JHMenuItem item = (JHMenuItem) v.getTag(R.id.menu_tag);
			if (item != null && !TextUtils.isEmpty(item.getId())) {
				RedPointNotifier.getInstance().notifyPress(item.getId());
            }
			if (item != null) {
				handler.click(mContext, item);
			}
		}
	};

}
