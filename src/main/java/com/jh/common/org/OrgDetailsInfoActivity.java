/*
 * Shows an organization's detail page in a WebView, with the title and URL passed as intent extras
 * by the static startActivity. onCreate binds the views, sets the title and then loads the URL
 * with JavaScript, DOM storage and file access enabled and caching disabled. Links clicked in the
 * page load in the same WebView. The back key steps back through that history before leaving the
 * activity.
 */
package com.jh.common.org;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jh.common.collect.BaseCollectActivity;
import com.pelmedor.commonlib.R;

/**
 * JavaScript is turned on in initWebView, so this lint warning is suppressed for the class.
 */
@SuppressLint("SetJavaScriptEnabled")
public class OrgDetailsInfoActivity extends BaseCollectActivity {

	/**
	 * Extra keys written by startActivity and read in onCreate; both sides must use the same
	 * constants.
	 */
	private static final String ORGINFO_TITLE = "orgtitle";
	private static final String ORG_DETAILS_URL = "orgdetailsurl";

	/**
	 * 返回按钮
	 */
	private View include_nav_button_return;
	/**
	 * 标题控件
	 */
	private TextView include_nav_textview_title;
	public WebView contentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.org_info_details);
		include_nav_button_return = findViewById(R.id.include_nav_button_return);
		include_nav_textview_title = (TextView) findViewById(R.id.include_nav_textview_title);
		contentView = (WebView) findViewById(R.id.org_details_wv);
		include_nav_button_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		String title = intent.getStringExtra(ORGINFO_TITLE);
		String url = intent.getStringExtra(ORG_DETAILS_URL);

		setOrgInfoTitle(title);
		initWebView(url);
	}

	private void initWebView(String orgUrl) {
		contentView.getSettings().setLoadWithOverviewMode(true);
		contentView.getSettings().setDomStorageEnabled(true);
		contentView.getSettings().setAllowFileAccess(true);
		contentView.getSettings().setSupportZoom(true);
		contentView.getSettings().setUseWideViewPort(true);
		contentView.getSettings().setJavaScriptEnabled(true);
		contentView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		// Loading each clicked URL in this view and returning true keeps navigation inside this
		// activity instead of handing it to another app.
		contentView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		contentView.loadUrl(orgUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		contentView = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed only while the page has history; otherwise default handling
			// runs, which normally closes the activity.
			if (contentView.canGoBack()) {
				contentView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置标题文字
	 * 
	 * @param title
	 */
	private void setOrgInfoTitle(String title) {
		// A null or empty title falls back to a fixed default heading.
		if (TextUtils.isEmpty(title)) {
			include_nav_textview_title.setText("发布者详情");
		} else {
			include_nav_textview_title.setText(title);
		}

	}

	/**
	 * 跳转详情页面
	 * 
	 * @param context
	 * @param title
	 * @param url
	 */
	public static void startActivity(Context context, String title, String url) {
		Intent intent = new Intent();
		intent.setClass(context, OrgDetailsInfoActivity.class);
		intent.putExtra(ORGINFO_TITLE, title);
		intent.putExtra(ORG_DETAILS_URL, url);
		context.startActivity(intent);
	}

}
