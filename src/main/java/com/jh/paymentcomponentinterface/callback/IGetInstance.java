/*
 * Factory interface that returns an IWebViewCallback for the given Context.
 */
package com.jh.paymentcomponentinterface.callback;

import android.content.Context;

/**
 * 支付组件对外接口：取得处理网页js调用（支付等）的对象
 */
public interface IGetInstance {
	IWebViewCallback getIWebViewCallback(Context context);
}
