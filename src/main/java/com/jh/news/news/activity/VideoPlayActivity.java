/*
 * A web page player that loads the URL from the videopath extra into a VideoEnabledWebView and
 * lets a VideoEnabledWebChromeClient switch between a normal layout and a video layout. A
 * fullscreen callback toggles the window flags, background colour and system UI. Link taps are
 * handed out of the WebView to an external viewer. The back key goes first to the chrome client,
 * then to the WebView history, and only then closes the screen. Pause and resume are forwarded to
 * the WebView by reflection.
 */
package com.jh.news.news.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jh.app.util.BaseToastV;
import com.jh.news.com.activity.NewsBaseActivity;
import com.pelmedor.commonlib.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VideoPlayActivity extends NewsBaseActivity {

	private VideoEnabledWebChromeClient webChromeClient;
	private VideoEnabledWebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoplay);
		// Turns on hardware acceleration for this window before the WebView is set up.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		buildComponents();
		bindListeners();
		// initWebView has to run before initDatas, which calls loadUrl on the webView field it
		// sets.
		initWebView();
		initDatas();
	}

	private void buildComponents() {

	}

	private void bindListeners() {

	}

	private void initWebView() {

		webView = (VideoEnabledWebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient() {
			/*
			 * 促使点击网络协议能够跳转
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each navigation the WebView asks about goes to the system as an ACTION_VIEW
				// intent, and true is returned, so the WebView never follows it itself. When no
				// app can open the URL, the tap is silently dropped.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException unused) {
				}
				return true;
			}
		});

		WebSettings settings = webView.getSettings();
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// A transparent background lets the layout behind show through until the page paints.
		webView.setBackgroundColor(0);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setAllowFileAccess(true);
		settings.setLoadWithOverviewMode(true);
		View nonVideoLayout = findViewById(R.id.nonVideoLayout);

		final ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
		// Inflated without a parent; the chrome client receives it along with both layouts and the
		// WebView.
		View loadingView = getLayoutInflater().inflate(
				R.layout.view_loading_video, null);

		webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout,
				videoLayout, loadingView, webView) {
			// Progress updates are ignored here, and the base class's handler is not called.
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		};
		// Subscribe to the fullscreen callback
		webChromeClient
				.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
					@Override
					@SuppressLint("NewApi")
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void toggledFullscreen(boolean fullscreen) {
						// Switch the window between fullscreen and normal mode
						if (fullscreen) {
							videoLayout
									.setBackgroundResource(R.color.black);
							WindowManager.LayoutParams attrs = getWindow()
									.getAttributes();
							// Fullscreen hides the status bar and keeps the screen on; the exit
							// branch clears exactly these two flags with AND-NOT, leaving the
							// other window flags intact.
							attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
							attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
							getWindow().setAttributes(attrs);
							// SYSTEM_UI_FLAG_LOW_PROFILE exists only from API level 14, hence the
							// version check.
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								// noinspection all
								getWindow().getDecorView()
										.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
							}
						} else {
							videoLayout
									.setBackgroundResource(R.color.white);
							WindowManager.LayoutParams attrs = getWindow()
									.getAttributes();
							attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
							attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
							getWindow().setAttributes(attrs);
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								// noinspection all
								getWindow().getDecorView()
										.setSystemUiVisibility(
												View.SYSTEM_UI_FLAG_VISIBLE);
							}
						}

					}
				});
		webView.setWebChromeClient(webChromeClient);
	}

	private void initDatas() {
		Intent intent = getIntent();
		String videopath = intent.getStringExtra("videopath");
		// A missing or empty path closes the screen right after a short toast;
		// overridePendingTransition(0, 0) after finish removes the exit animation.
		if (!TextUtils.isEmpty(videopath)) {
			webView.loadUrl(videopath);
		} else {
			BaseToastV.getInstance(getApplicationContext()).showToastShort(
					"\u89c6\u9891\u5730\u5740\u5df2\u635f\u574f~~\u56e7~~");
			finish();
			overridePendingTransition(0, 0);
		}

	}

	/**
	 * Notify the host application that the back button was pressed.
	 */
	@Override
	public void onBackPressed() {
		// Notify the VideoEnabledWebChromeClient, and handle it ourselves if it
		// doesn't handle it
		if (!webChromeClient.onBackPressed()) {
			// Reached only when the chrome client did not consume back: the WebView steps back
			// through its history, and only an empty history closes the activity.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				super.onBackPressed();
				finish();
				overridePendingTransition(0, 0);
			}
		}
	}

	/**
	 * Remember to pause the WebView onPause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Calls the WebView.onPause() callback on VideoEnabledWebView. It is
		// not available on older APIs, but nothing will happen.
		callHiddenWebViewMethod("onPause");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Calls the WebView.onResume() callback on VideoEnabledWebView. It is
		// not available on older APIs, but nothing will happen.
		callHiddenWebViewMethod("onResume");
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pauses the WebView directly, then again through the reflective helper.
		webView.onPause();

		callHiddenWebViewMethod("onPause");
	}

	/**
	 * Invokes the named WebView method by reflection; failures are ignored.
	 */
	private void callHiddenWebViewMethod(String name) {
		// Does nothing before initWebView has set webView.
		if (webView != null) {
			try {
				// getMethod finds only public no-argument methods, inherited ones included, so
				// onPause and onResume resolve on the platform levels that expose them.
				Method method = WebView.class.getMethod(name);
				if (method != null) {
					method.invoke(webView);
				}
			} catch (NoSuchMethodException unused) {
			} catch (IllegalAccessException unused) {
			} catch (InvocationTargetException unused) {
			}
		}
	}
}
