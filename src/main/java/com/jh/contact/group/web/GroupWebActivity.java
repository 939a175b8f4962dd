package com.jh.contact.group.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jh.util.util.WebViewManager;

/**
 * 群的网页（群列表、群信息、建群、成员管理）：页面里可以打开群聊、选图片和返回
 */
public class GroupWebActivity extends Activity {
	private WebView webView;
	private String groupId;
	// 当前页面的网址（onPageStarted时记下），用来判断是否是应用自己服务器的页面
	private volatile String pageUrl;

	public static void startGroupWebActivity(Context context, String title, String url, String id) {
		Intent intent = new Intent(context, GroupWebActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	/**
	 * @param isScan 是否从扫码打开
	 */
	public static void startGroupWebActivity(Activity context, String title, String url, String id, boolean isScan) {
		Intent intent = new Intent(context, GroupWebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("id", id);
		intent.putExtra("isScan", isScan);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
		groupId = intent.getStringExtra("id");
		webView = new WebView(this);
		setContentView(webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pageUrl = url;
			}
		});
		webView.addJavascriptInterface(new ContactGroupInterface(this), "contactGroup");
		webView.addJavascriptInterface(new ChoosePhotoInterface(this), "choosePhoto");
		webView.addJavascriptInterface(new GoBackInterface(this), "goBack");
		pageUrl = intent.getStringExtra("url");
		webView.loadUrl(intent.getStringExtra("url"));
	}

	/**
	 * 群的本地接口只给应用自己服务器（assets/ipfile.xml中的地址）的页面用；不是群网页打开的接口不受限
	 */
	static boolean isOwnPage(Context context) {
		return !(context instanceof GroupWebActivity) || WebViewManager.isOwnPage(context, ((GroupWebActivity) context).pageUrl, null);
	}

	public String getGroupId() {
		return groupId;
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
