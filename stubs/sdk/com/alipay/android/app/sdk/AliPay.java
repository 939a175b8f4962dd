// Stand-in for the old Alipay mobile payment SDK (com.alipay.android.app.sdk.AliPay), which no
// registry serves: only the members the app calls. There is no Alipay client to pay with, so pay()
// answers unpaid (resultStatus 6001, the user left without paying) unless a test's own call to
// setPayResult sets the answer.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

	private static final String UNPAID = "resultStatus={6001};memo={用户中途取消支付操作};result={}";

	private static String payResult = UNPAID;
	private static String lastOrderInfo;

	/**
	 * Both arguments are ignored here; the SDK uses the activity to show its payment screen.
	 */
	public AliPay(Activity activity, Handler handler) {
	}

	/**
	 * 返回支付结果，形如 resultStatus={9000};memo={};result={...&success="true"&sign_type=...}
	 */
	public String pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		return payResult;
	}

	/**
	 * 由测试设定之后pay()的返回；null恢复为未支付
	 */
	public static void setPayResult(String result) {
		payResult = result == null ? UNPAID : result;
	}

	/**
	 * 最近一次pay()收到的订单信息
	 */
	public static String getLastOrderInfo() {
		return lastOrderInfo;
	}
}
