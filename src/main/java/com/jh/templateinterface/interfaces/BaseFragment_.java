/*
 * Base with two do-nothing hooks: fragmentExit has an empty body and getParentId returns null.
 */
package com.jh.templateinterface.interfaces;

import android.support.v4.app.Fragment;

/**
 * 模板中可切换显示的内容页的基类
 */
public class BaseFragment_ extends Fragment {

	/**
	 * 切换到别的内容页之前调用，子类在这里释放自己的资源
	 */
	public void fragmentExit() {
	}

	/**
	 * 所在类别ID，子类按需提供
	 */
	public String getParentId() {
		return null;
	}
}
