/*
 * Loads the menu and layout configuration at app start, preferring downloaded XML files in the
 * app's files directory and falling back to default files loaded by name. The static fields hold
 * menu column, row and presence settings as globals.
 */
package com.jh.placerTemplate;

import android.app.Application;

import com.jh.app.util.BaseToast;
import com.jh.common.app.application.AppSystem;
import com.jh.component.AppInit;
import com.jh.placerTemplate.analytical.layout.LayoutConfigLoader;
import com.jh.placerTemplate.analytical.menu.MenuConfigLoader;

import java.io.File;

public  class PlacerTemplateApp  implements AppInit{
	/**
	 * 菜单列数
	 */
	public static int colums = 4;
	/**
	 * 菜单行数
	 */
	public static int rectangle = 0;
	/**
	 * 判断是否有菜单
	 */
	public static boolean isHaveMenu = false;
	
	@Override
	public void initApp(Application application, String config) {
		//文件下载下来的应用地址
		File menu = new File(AppSystem.getInstance().getContext().getFilesDir()+"/menuUrl.xml");
		File layout = new File(AppSystem.getInstance().getContext().getFilesDir()+"/layoutUrl.xml");
		// The downloaded pair is used only when both files exist and both parse. The && skips the
		// layout parse after a failed menu parse. If either file is missing, the defaults load
		// without a toast.
		if(menu.exists() && layout.exists()){
			if(MenuConfigLoader.newInstance().pase(menu) && LayoutConfigLoader.newInstance().pase(layout)){
				return;
			}else{
				// After a failed parse the toast warns, and execution falls through to load the
				// defaults below.
				BaseToast.getInstance(application.getApplicationContext(),"布局更新有问题，请重新设置").show();
			}
		}
		//应用默认布局地址
		MenuConfigLoader.newInstance().pase(AppSystem.getInstance().getContext(), "menuitem.xml");
		LayoutConfigLoader.newInstance().pase(AppSystem.getInstance().getContext(), "layout.xml");
	}
}
