/*
 * Single method that registers the login broadcast handling using the given Context.
 */
package com.jh.paymentcomponentinterface.callback;

import android.content.Context;

/**
 * 注册支付组件接收登录广播
 */
public interface IHanderLoginBroadcast {
	void executeRegistLoginBroadCast(Context context);
}
