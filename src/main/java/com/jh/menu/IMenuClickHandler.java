package com.jh.menu;

import android.content.Context;

/**
 * 菜单点击事件处理接口
 */
public interface IMenuClickHandler {

	/**
	 * 处理了点击时返回true
	 */
	boolean click(Context context, JHMenuItem item);
}
