package com.jh.component;

import android.app.Application;

/**
 * 组件初始化接口，应用启动时对组件配置中的每个组件调用一次
 */
public interface AppInit {
	/**
	 * @param application
	 *            应用
	 * @param config
	 *            组件名
	 */
	public void initApp(Application application, String config);
}
