/*
 * Two calls that show and hide a loading indicator, meant to be used in pairs.
 */
package com.jh.paymentcomponentinterface.callback;

/**
 * 显示和隐藏加载提示
 */
public interface ILoading {
	void showLoading();

	void hideLoading();
}
