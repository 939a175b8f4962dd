/*
 * Single-method listener for clicks on a cancel button in share views.
 */
package com.jh.publicshareinterface.callback;

public interface cancleButton {
	
	/**
	 * 取消按钮点击事件接口
	 */
	public void click();
}
