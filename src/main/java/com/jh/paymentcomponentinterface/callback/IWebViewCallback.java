/*
 * Contract for the object that handles a payment web page. It is given a host callback and a
 * WebView, then receives WebView client events and the page's JavaScript calls for gold, sharing,
 * contacts, updates, app downloads, recharge and the payment methods.
 */
package com.jh.paymentcomponentinterface.callback;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * 处理网页加载过程和网页js调用（金币、分享、支付、下载应用）
 */
public interface IWebViewCallback {
	void setCallback(IPublicClientWebViewCallback callback);

	void setWebView(WebView mWebView);

	void GoldInfo(String data);

	void shareGame();

	void getGold(String data);

	void share(String lotteryName, String lotteryUrl);

	void showGoldWithCount(String goldCount);

	void startContact(String id, String name);

	void notifyJoin(String lotteryId);

	boolean queryNetStatus();

	void onProgressChanged(WebView view, int newProgress);

	/**
	 * Uses the same signature as WebViewClient.shouldOverrideUrlLoading, so its result can be
	 * returned from there directly.
	 */
	boolean shouldOverrideUrlLoading(WebView view, String url);

	void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

	void onPageStarted(WebView view, String url, Bitmap favicon);

	void onPageFinished(WebView view, String url);

	/**
	 * 更新当前应用
	 */
	void update();

	/**
	 * 下载应用
	 */
	void loadApp(String appId);

	/**
	 * 货到付款
	 */
	void cashPay(String orderId, String appId);

	/**
	 * 金币支付
	 */
	void goldPay(String objectJson);

	/**
	 * 充值
	 */
	void gotoRecharge(String notifyUrl);

	/**
	 * 支付宝支付
	 */
	void storeAlipay(String objectJson);

	String getUserId_2();

	void addJavascriptInterfaceExt(WebView mWebView);

	void html5UploadImageListener(ValueCallback<Uri> uploadMsg);
}
