/*
 * Binds menu items to views. setClickListener stores an item under a fixed tag key and attaches
 * one shared listener. At click time the listener reads the item back and routes JHMenuItem and
 * SideiItemDto to the replaceable handler and SonMenuItem to the son handler.
 */
package com.jh.templateinterface.menu.clickbinder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jh.templateinterface.interfaces.ImageStateInterface;
import com.jh.templateinterface.model.SideiItemDto;
import com.jh.templateinterface.model.SonMenuItem;

/**
 * 
 * 菜单点击事件绑定器
 * 
 */
public class MenuBinder {

	private static MenuBinder binder;

	private Context mContext;

	private IMenuClickHandler handler = new DefaultMenuClickHandler();
	
	private SonIMenuClickHandler sonHandler = new SonMenuClickHandler();

	/**
	 * Key for both setTag in setClickListener and getTag in onClick; items stored under another
	 * key are not found.
	 */
	private int tag = Integer.MIN_VALUE;

	public MenuBinder(Context context) {
		// getInstance replaces this context with the latest caller's.
		mContext = context;
	}

	/**
	 * Later calls return the first instance and hand it their context.
	 */
	public synchronized static MenuBinder getInstance(Context context) {
		if (binder == null)
			binder = new MenuBinder(context);
		else
			binder.mContext = context;
		return binder;
	}

	public void setHandler(IMenuClickHandler handler) {
		this.handler = handler;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object item = v.getTag(tag);
			if (item instanceof JHMenuItem) {
				JHMenuItem ite = (JHMenuItem) item;
				if(!TextUtils.isEmpty(ite.getBusiness())){
				}
				if (item != null) {
					// mContext is read at click time, so views bound earlier use whichever context
					// the latest getInstance call set.
					handler.click(mContext, (JHMenuItem) item);
				}
			} else if(item instanceof SideiItemDto){
				SideiItemDto tem = (SideiItemDto) item;
				handler.click(mContext, tem);
			} else if(item instanceof SonMenuItem){
				SonMenuItem sIte = (SonMenuItem) item;
				sonHandler.click(mContext, sIte);
			}

			// Runs after every click on a bound view, even when the tag holds no recognized item.
			if (v instanceof ImageStateInterface) {
				ImageStateInterface view = (ImageStateInterface) v;
				view.cancelState();
			}

		}
	};

	public void setClickListener(View view, Object item) {
		view.setTag(tag, item);
		view.setOnClickListener(clickListener);
	}
}
