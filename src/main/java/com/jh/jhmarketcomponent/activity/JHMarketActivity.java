/*
 * Shows a full-screen WebView that loads a market page, with a spinner while it loads and a
 * failure panel the user can tap to retry. The page talks back through a bridge named backAndroid:
 * backDealed sets loadFinish, which makes the Back key call the page's own backPage() function,
 * and clickOnAndroid closes the activity. Links using http or https stay in the WebView, other
 * schemes go to the system, and downloads go to AppDownLoader. When a page finishes, loadFinish
 * also decides whether the failure panel shows.
 */
package com.jh.jhmarketcomponent.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jh.common.app.application.AppSystem;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.download.AppDownLoader;
import com.pelmedor.commonlib.R;

@SuppressLint("JavascriptInterface")
public class JHMarketActivity extends BaseCollectActivity {

	private WebView mWebView;// 创建Web对象
	private LinearLayout loadingLL;
	private LinearLayout loadFail;
	private Animation loadAnimation;
	/**
	 * Starts false and is set only when the page calls backDealed; while it is false, a finished
	 * page shows the failure panel and Back walks the WebView history.
	 */
	private boolean loadFinish = false;
	private static String title;
	/**
	 * Static, so the address is read from the assets file once, when the class is first used, and
	 * every instance uses it for the first load and for retries.
	 */
	private static String url = AppSystem.getInstance().readXMLFromAssets("ipfile.xml", "JHMarketAddress");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custom_content_jh);

		loadingLL = (LinearLayout) findViewById(R.id.custom_content_loading);
		loadFail = (LinearLayout) findViewById(R.id.custom_content_loading_faild);
		loadAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		ImageView loadImageView = (ImageView) findViewById(R.id.custom_content_loading_image);
		loadImageView.startAnimation(loadAnimation);

		mWebView = (WebView) findViewById(R.id.custom_webview);
		// 0 is a fully transparent ARGB color, so the layout behind shows through until the page
		// draws.
		mWebView.setBackgroundColor(0);
		// Retry shows the spinner and the WebView again, since onReceivedError hid both, and then
		// reloads the same address.
		loadFail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingLL.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.VISIBLE);
				mWebView.loadUrl(url);
			}
		});


		// 获得webSettings对象可以修改其属性来支持js和某些功能的实现
		// 给Web对象的设置
		WebSettings webSettings = mWebView.getSettings();
		// 使用宽视口
		webSettings.setUseWideViewPort(true);
		// 设置支持缩放
		webSettings.setSupportZoom(true);
		// 设置webview是否显示缩放按钮
		webSettings.setBuiltInZoomControls(true);
		// 以概览模式加载页面
		webSettings.setLoadWithOverviewMode(true);
		// 设置是否允许使用dom存储
		webSettings.setDomStorageEnabled(true);
		// 设置否允许使用文件系统
		webSettings.setAllowFileAccess(true);
		// 启用应用缓存
		webSettings.setAppCacheEnabled(true);
		// 设置缓存模式
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 设置js使可用
		webSettings.setJavaScriptEnabled(true);
		// 设置支持js打开新窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(view
							.getContext());
					builder.setTitle("提示：");
					builder.setMessage(message).setPositiveButton("确定", null);

					// Returning true consumes every key, including Back, so together with
					// setCancelable(false) the alert closes only through its button.
					builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							return true;
						}
					});
					builder.setCancelable(false);
					AlertDialog dialog = builder.create();
					dialog.show();
					// The script is released as soon as the dialog is shown, without waiting for
					// the user to press the button.
					result.confirm();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// True tells the WebView the alert was handled here, so it does not show its own
				// dialog.
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

		});

		mWebView.loadUrl(url);
		// 注册供页面JavaScript调用的桥
		mWebView.addJavascriptInterface(new IBackPage(), "backAndroid");
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean flag = true;
				if (url.endsWith(".apk")) {
					flag = super.shouldOverrideUrlLoading(view, url);
				} else if (url.startsWith("http://") || url.startsWith("https://")) {
					flag = false;
				} else {
					view.getSettings().setJavaScriptEnabled(true);
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					try {
						JHMarketActivity.this.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return flag;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingLL.setVisibility(View.GONE);
				// Depends only on loadFinish, so a page that loads but never calls backDealed
				// still ends with the failure panel showing.
				if(!loadFinish){
					loadFail.setVisibility(View.VISIBLE);
				}else{
					loadFail.setVisibility(View.GONE);
				}
			};

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Hides the WebView so only the failure panel is visible; the panel's click
				// listener makes it visible again.
				mWebView.setVisibility(View.GONE);
				loadingLL.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}

		});

		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				AppDownLoader load = new AppDownLoader(JHMarketActivity.this);
				load.downLoadAppOnNotify(url, mimetype);
			}
		});

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Handled on key release: if the page called backDealed, the page handles Back itself;
		// otherwise history is used, and the activity finishes when there is none.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(loadFinish){
				mWebView.loadUrl("javascript:backPage()");
			}else{
				boolean flag = false;
				flag = mWebView.canGoBack();// 返回当前WebView是否能够后退到上一个网页状态
				if (flag) {
					mWebView.goBack();
				} else {
					finish();
				}
			}

		}
		// True for every key, so the default key-up handling never runs in this activity.
		return true;
	}

	/**
	 * Starts the activity with an explicit intent and no extras, because the address comes from
	 * the static field.
	 */
	public static void startJHMarket(Context content) {
		Intent i = new Intent();
		i.setClass(content, JHMarketActivity.class);
		content.startActivity(i);
	}

	// 供页面JavaScript调用的接口
	public class IBackPage {
		/**
		 * Lets the page close the activity directly.
		 */
		@JavascriptInterface
		public void clickOnAndroid() {
			finish();
		}

		/**
		 * Hands Back handling to the page from now on; the shown code never sets the flag back to
		 * false.
		 */
		@JavascriptInterface
		public void backDealed(){
			loadFinish = true;
		}
	}
}
