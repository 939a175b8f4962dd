/*
 * Opens the real-name check page in a WebView with JavaScript on. The URL is the "CssAddress" base
 * address plus WapPersonalCertification/Wap_Start.htm, with a userId query holding the last
 * logged-in user's id, Base64-encoded. Links open inside the same WebView. Both the title-bar
 * button and the Back key go back through its history before the screen closes. showRealName opens
 * the screen from any Context.
 */
package com.jh.news.more.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.login.ILoginService;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.util.Base64Util;
import com.jh.util.LogUtil;
import com.pelmedor.commonlib.R;

public class RealNameActivity extends NewsBaseActivity {
	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realname);
		Button mb = (Button) findViewById(R.id.include_nav_button_return);
		mb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			}
		});
		mWebView = (WebView) findViewById(R.id.webview);
		TextView mTextView = (TextView) findViewById(R.id.include_nav_textview_title);
		mTextView.setText("实名验证");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		StringBuilder sb = new StringBuilder();
		sb.append(AddressConfig.getInstance().getAddress("CssAddress"))
				.append("WapPersonalCertification/Wap_Start.htm?");
		String uId = ILoginService.getIntance().getLastUserId();
		// The id's bytes use the platform default charset; a null id would throw here.
		sb.append("userId=").append(Base64Util.encode(uId.getBytes()));
		String url = sb.toString();
		LogUtil.println(url);
		mWebView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is used up while the page has history; otherwise the default handling runs, which
		// closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Starts this screen with an explicit intent that carries no extras.
	 */
	public static void showRealName(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, RealNameActivity.class);
		context.startActivity(intent);
	}
}
