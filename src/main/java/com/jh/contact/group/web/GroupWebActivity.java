package com.jh.contact.group.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 群的网页（群列表、群信息、建群、成员管理）：页面里可以打开群聊、选图片和返回
 */
public class GroupWebActivity extends Activity {
	private WebView webView;
	private String groupId;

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
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new ContactGroupInterface(this), "contactGroup");
		webView.addJavascriptInterface(new ChoosePhotoInterface(this), "choosePhoto");
		webView.addJavascriptInterface(new GoBackInterface(this), "goBack");
		webView.loadUrl(intent.getStringExtra("url"));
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
