/*
 * Lets page JavaScript store order or product detail text in this component's shared preferences.
 */
package com.jh.webviewcomponent.javainterfaces;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.jh.webviewcomponent.utils.WebviewSharepreferencesUtil;
import com.jh.webviewcomponent.view.PublicClientWebView;

public class JavascriptInterfaceOrder {
	private PublicClientWebView publicClientWebView;

	public JavascriptInterfaceOrder(PublicClientWebView mPublicClientWebView) {
		this.publicClientWebView = mPublicClientWebView;
	}

	/**
	 * 保存订单详情、商品详情信息
	 * 
	 */
	@JavascriptInterface
	public void setOrderInformation(String orderInformation) {
		System.out.println("--订单详情、 商品详情信息 存起来");
		// Null or empty text is ignored, so a blank call never overwrites what setMallInfo last
		// stored.
		if (!TextUtils.isEmpty(orderInformation)) {
			WebviewSharepreferencesUtil.getInstace().setMallInfo(
					orderInformation);
		}
	}

}
