/*
 * Implemented by the screens a menu item opens; viewActivity receives the caller's Context.
 */
package com.jh.menu;

import android.content.Context;

/**
 * 菜单项指向的界面：菜单点击时通过反射调用viewActivity打开
 */
public interface IGotoActivity {

	public void viewActivity(Context context);
}
