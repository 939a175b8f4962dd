/*
 * Click handler contract: each overload takes a context and a menu item and returns whether the
 * click was handled.
 */
package com.jh.templateinterface.menu.clickbinder;

import android.content.Context;

import com.jh.templateinterface.model.SideiItemDto;

/**
 * 
 * 菜单点击事件处理接口类
 * 
 */
public interface IMenuClickHandler {

	boolean click(Context context, JHMenuItem item);
	
	boolean click(Context context, SideiItemDto item);

}
