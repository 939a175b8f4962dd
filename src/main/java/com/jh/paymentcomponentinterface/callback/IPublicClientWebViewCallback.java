/*
 * Callbacks to the host of the web view screen: WebView lifecycle events, progress milestones, and
 * actions the page triggers, such as sharing, order navigation, gold payment data and image
 * upload.
 */
package com.jh.paymentcomponentinterface.callback;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * 网页界面接收网页加载过程和js调用的回调
 */
public interface IPublicClientWebViewCallback {
	void shareGame();

	void notifyJoin(String lotteryId);

	void onProgressChanged(WebView view, int newProgress);

	/**
	 * 加载进度达到一半
	 */
	void loadProgressHalf(WebView view);

	/**
	 * 加载完成
	 */
	void loadProgressFull(WebView view);

	/**
	 * Returns nothing, unlike WebViewClient.shouldOverrideUrlLoading, so the implementer only
	 * observes the URL.
	 */
	void shouldOverrideUrlLoading(WebView view, String url);

	void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

	void onPageStarted(WebView view, String url, Bitmap favicon);

	void onPageFinished(WebView view, String url);

	void addJavascriptInterfaceExt(WebView mWebView);

	/**
	 * 放弃支付后去我的订单
	 */
	void gotoMyOrderHtml();

	/**
	 * 记录支付完成后返回的界面
	 */
	void setModifyInfo(String name, String type);

	/**
	 * 保存金币支付的订单数据
	 */
	void saveGoldPayData(String objectJson);

	/**
	 * The ValueCallback should receive the chosen image Uri, or null when the user cancels.
	 */
	void html5UploadImageListener(ValueCallback<Uri> uploadMsg);
}
