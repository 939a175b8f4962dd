/*
 * Shows a web page passed in through intent extras inside a portrait WebView, with toolbar buttons
 * for going back and reloading, and an action-bar title that follows either a caller-supplied
 * button name or the page title. onCreate sets up the views first, then the progress dialog, then
 * initData. initData reads the extras, loads the URL with an ApplicationContext header and
 * installs the chrome and view clients. Those clients share the activity's fields: progress
 * toggles the refresh button, finished pages dismiss the dialog and sync the back button, and
 * errors set isLoadFail and swap in a local fault page. The lifecycle callbacks pause, resume and
 * finally tear down the WebView.
 */
package com.jh.pfc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.dialog.ProgressDialog;
import com.jh.pfc.util.ThemeUtils;
import com.pelmedor.commonlib.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CommWebActivity extends SherlockActivity implements View.OnClickListener {

	private WebView mWebView;
	private ImageButton mIbBack;
	private ImageButton mIbRefresh;
	public ActionBar mActionBar;
	private Context mContext;
	private ProgressDialog mProgressDialog;
	/**
	 * Set only after the WebView's own onPause really ran, so onResume resumes it only in that
	 * case.
	 */
	private boolean isOnPause = false;
	/**
	 * Extra HTTP headers sent with every loadUrl call in this class; the entry is filled in
	 * initView before any page loads.
	 */
	Map<String, String> headers = new HashMap<String, String>();
	private String btnName;
	/**
	 * True when the caller passed from_where=true; the title then shows btnName instead of the
	 * page title.
	 */
	private boolean isButton;
	private RelativeLayout mRlWeb;
	/**
	 * Set by any load error and never reset, so every later title in button mode shows mLogoName.
	 */
	private boolean isLoadFail;
	/**
	 * javascript: URL built by initJavascript and loaded after every finished page, so it must
	 * exist before the first onPageFinished.
	 */
	private StringBuffer obtainImage;
	private String mLogoName;
	/**
	 * Read from the extra with true as the default; decides whether onDestroy wipes the WebView
	 * cache.
	 */
	private boolean clearCacheOnExit = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.getTheme(this);
		mContext = this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		forceShowOverflowMenu();
		setContentView(R.layout.activity_comm_web);
		// Order matters: initData uses mProgressDialog, the WebView and the action bar, so
		// initView and initProgressDialog must run first.
		initView();
		initProgressDialog();
		initData();
	}

	private void initProgressDialog() {
		mProgressDialog = new ProgressDialog(mContext);
		// A tap outside cannot close the dialog, but the back key can, so the user is not stuck if
		// a page never finishes.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(true);
	}

	private void initView() {
		initActionBar();
		setSupportProgressBarIndeterminateVisibility(false);
		mRlWeb = (RelativeLayout) findViewById(R.id.rl_web);
		mWebView = (WebView) findViewById(R.id.webView);
		mIbBack = (ImageButton) findViewById(R.id.bt_web_back);
		mIbRefresh = (ImageButton) findViewById(R.id.bt_web_refresh);
		mIbBack.setOnClickListener(this);
		mIbRefresh.setOnClickListener(this);
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
		// The same key is put again at the end of initData, replacing this value with a freshly
		// encoded one.
		headers.put("ApplicationContext", ContextDTO.getEncodedString());
	}

	private void initActionBar() {
		mActionBar = getSupportActionBar();
		if (mActionBar != null) {
			mActionBar.setDisplayShowTitleEnabled(true);
			mActionBar.setDisplayShowHomeEnabled(true);
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setTitle(getString(R.string.app_name));
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		mProgressDialog.show();
		WebSettings settings = mWebView.getSettings();
		// JavaScript must be on for the image-scanning script loaded in onPageFinished to run.
		settings.setJavaScriptEnabled(true);
		initJavascript();
		String url = getIntent().getStringExtra("news_url");
		btnName = getIntent().getStringExtra("button_name");
		isButton = getIntent().getBooleanExtra("from_where", false);
		mLogoName = getIntent().getStringExtra("logo_name");
		clearCacheOnExit = getIntent().getBooleanExtra("clearCacheOnExit", true);
		// A null or empty news_url, as when the extra is missing, loads the bundled fault page
		// instead.
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url, headers);
		} else {
			mWebView.loadUrl("file:///android_asset/www/fault.html", headers);
		}
		// Without button mode the title stays empty until onReceivedTitle supplies the page title.
		if (isButton) {
			mActionBar.setTitle(btnName);
		} else {
			mActionBar.setTitle("");
		}
		
		/** 启用DOM存储 */
		settings.setDomStorageEnabled(true);
		/** 不使用缓存，只从网络获取数据 */
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		mWebView.setWebChromeClient(new MyChromClient());
		mWebView.setWebViewClient(new MyWebViewClent());
		headers.put("ApplicationContext", ContextDTO.getEncodedString());
	}

	@Override
	public void onClick(View v) {
		if (v == mIbBack) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
		} else if (v == mIbRefresh) { 
			mWebView.reload();
		}
	}


	private class MyChromClient extends WebChromeClient {
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			//newProgress 0~100
			if (newProgress < 100) {
				setSupportProgressBarIndeterminateVisibility(true);
				mIbRefresh.setEnabled(false); //load
				mIbRefresh.setImageResource(R.drawable.ic_fresh_normal);
			} else {
				setSupportProgressBarIndeterminateVisibility(false);
				mIbRefresh.setEnabled(true);
				mIbRefresh.setImageResource(R.drawable.ic_fresh_pressed);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// In button mode the page title is ignored; btnName shows, replaced by mLogoName once
			// any load has failed.
			if (isButton) {
				mActionBar.setTitle(btnName);
				if (isLoadFail) {
					mActionBar.setTitle(mLogoName);
				}
			} else {
				mActionBar.setTitle(title);
			}
		}
	}

	class MyWebViewClent extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Following any link creates a history entry, so back is enabled before the new load
			// starts.
			mIbBack.setEnabled(true);
			mIbBack.setImageResource(R.drawable.ic_back_pressed);
			// snssdk links are rewritten to the toutiao web page of the same group
			view.loadUrl(url.startsWith("snssdk")
					? "http://web.toutiao.com/group/" + url.substring(url.lastIndexOf("=") + 1) : url, headers);
			return true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// onReceivedTitle reads this flag to switch the button-mode title to mLogoName.
			isLoadFail = true;
			// Loading the fault page also ends in onPageFinished, so the progress dialog is still
			// dismissed after an error.
			view.loadUrl("file:///android_asset/www/fault.html", headers);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mProgressDialog.dismiss();
			// The back button follows WebView history; on the first page there is nothing to go
			// back to, so it is disabled.
			if (!mWebView.canGoBack()) {
				mIbBack.setEnabled(false);
				mIbBack.setImageResource(R.drawable.ic_back_normal);
			} else {
				mIbBack.setEnabled(true);
				mIbBack.setImageResource(R.drawable.ic_back_pressed);
			}
			// Runs the script from initJavascript on every loaded page, passing the src of the
			// first img taller than 100 (or an empty string) to window.obtain.setPicUrl.
			mWebView.loadUrl(obtainImage.toString(), headers);
		}

		@SuppressLint("NewApi")
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (mWebView != null) {
				// WebView.onPause is looked up and called by reflection; if either step throws,
				// the error is printed and isOnPause stays false.
				Method method = mWebView.getClass().getMethod("onPause");
				if (method != null) {
					method.invoke(mWebView, (Object[]) null);
					isOnPause = true;
				}
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		try {
			// Resumes only after a successful reflective pause; the flag is cleared unless the
			// call throws, and super runs last.
			if (isOnPause) {
				if (mWebView != null) {
					Method method = mWebView.getClass().getMethod("onResume");
					if (method != null) {
						method.invoke(mWebView, (Object[]) null);
					}
				}
				isOnPause = false;
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown order: hide, optionally clear the cache, detach from mRlWeb, drop child views,
		// destroy, then null the field so onPause and onResume skip it.
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
			if (clearCacheOnExit) {
				mWebView.clearCache(true);
			}
			mRlWeb.removeView(mWebView); 
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		isOnPause = false;
	}

	private void onReceivedError() {
	}

	/**
	 * Hands download links to any app that handles ACTION_VIEW for the URL instead of downloading
	 * inside the WebView; with no such app startActivity throws.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	private void initJavascript() {
		// A new buffer is created on each call, so calling this twice does not duplicate the
		// script.
		obtainImage = new StringBuffer();
		obtainImage.append("javascript:(function(){");
		obtainImage.append("var imgTags = document.getElementsByTagName('img');");
		obtainImage.append("var imgURL = '';");
		obtainImage.append("for (var i = 0; i < imgTags.length; i++) {");
		// Only images taller than 100 count, and the loop breaks at the first match, so small
		// icons before it are skipped.
		obtainImage.append("if (imgTags[i].height > 100) {");
		obtainImage.append("imgURL = imgTags[i].getAttribute('src');break;");
		obtainImage.append("}}");
		obtainImage.append("window.obtain.setPicUrl(imgURL);})()");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added; returning true still lets the menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes this screen; every item is reported as handled.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	/**
	 * Sets the private sHasPermanentMenuKey flag on the ViewConfiguration instance to false by
	 * reflection, so the action bar shows an overflow button even on devices with a hardware menu
	 * key; failures are only printed.
	 */
	private void forceShowOverflowMenu() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onMenuOpened(int featureId, android.view.Menu menu) {
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			// Only MenuBuilder menus are changed: its hidden setOptionalIconsVisible(true) makes
			// item icons show in the overflow list. Other menu classes are left as they are.
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

}
