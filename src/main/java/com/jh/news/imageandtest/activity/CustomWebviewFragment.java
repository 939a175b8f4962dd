/*
 * Shows a single web page inside a fragment, with a progress bar, a failure layout and an overflow
 * button added to the host activity. The button toggles a popup with refresh and open-in-browser
 * actions. The start URL comes from the constructor or saved state, is stored in WebSpUtil and
 * loaded in initDatas. onCreateView must build the views before it binds listeners and loads,
 * because those steps use the views. Links in the page load in the same WebView and update curUrl,
 * linkUrl and the stored URL, while tel: links open the dialer. webViewCanGoback steps back
 * through page history.
 */
package com.jh.news.imageandtest.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.jh.app.util.BaseToastV;
import com.jh.commercia.event.RedPointEvent;
import com.jh.common.app.application.AppSystem;
import com.jh.eventControler.EventControler;
import com.jh.templateinterface.interfaces.IActivityLayout;
import com.jh.utils.NetUtils;
import com.jh.utils.WebSpUtil;
import com.pelmedor.commonlib.R;

public class CustomWebviewFragment extends BaseFragment implements
						View.OnClickListener, View.OnTouchListener {

	private WebView webView;
	//加载异常的布局
	private LinearLayout loadFail;
	private ProgressBar webProgress;

	private Button btnOverFlow; /** "..." */
	private Button btnRefresh; /** 刷新按钮 */
	private Button btnExternalWeb; /** 用外部浏览器打开 */

	private PopupWindow mPop;
	/** 当前的url */
	private String curUrl;

	// 首次触摸网页时是否需要清除历史记录
	boolean root = true;
	/**
	 * linkUrl starts as the start URL and follows each navigation through setUrl; it and title are
	 * the values written to saved state.
	 */
	private String linkUrl,title;
	private Activity parentActivity;
	private String uiStyle;


	public CustomWebviewFragment() {
		super();
	}

	/**
	 * Android recreates fragments through the no-argument constructor, so these values come back
	 * only through onSaveInstanceState and onCreate.
	 */
	public CustomWebviewFragment(String url,String title) {
		super();
		this.linkUrl=url;
		this.title=title;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("custom_web_link_url", linkUrl);
		outState.putString("custom_web_title", title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// getString with a default keeps the constructor value when a key is missing.
			linkUrl = savedInstanceState.getString("custom_web_link_url", linkUrl);
			title = savedInstanceState.getString("custom_web_title", title);
		}
		if (parentActivity == null)
			parentActivity = getActivity();
		uiStyle = AppSystem.getInstance().readXMLFromAssets("appId.xml",
				"layoutType");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index_web_layout, null);
		// Registration lasts while the view exists; onDestroyView unregisters, and RedPointEvent
		// is delivered to onEventMainThread.
		EventControler.getDefault().register(this);
		buildComponents(view);
		bindListeners();
		initDatas();
		initPopupwindow(inflater);
		return view;
	}
	

	public void onEventMainThread(RedPointEvent event) {
		hasNews(event.getPartId());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventControler.getDefault().unregister(this);
		// The overflow button lives in the activity's layout, not this fragment's view, so it must
		// be detached here or each view recreation would leave another copy behind.
		if (btnOverFlow != null && btnOverFlow.getParent() instanceof ViewGroup) {
			((ViewGroup) btnOverFlow.getParent()).removeView(btnOverFlow);
		}
		// Nulling after destroy makes the null check in onDestroy skip a second destroy.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}

	private void initPopupwindow(LayoutInflater inflater) {
		View contentView = inflater.inflate(R.layout.popup_alert_dialog, null);
		// The popup is sized to its content and is closed by the overflow toggle, a touch on the
		// page, or a popup action.
		mPop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPop.setOutsideTouchable(false);
		mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		btnRefresh = (Button) contentView.findViewById(R.id.btnRefresh);
		btnExternalWeb = (Button) contentView
				.findViewById(R.id.btnExternalWeb);
		btnRefresh.setOnClickListener(this);
		btnExternalWeb.setOnClickListener(this);
	}

	private void initDatas() {
		// When offline, the failure layout is shown, but the URL is still set and loaded below.
		if (!NetUtils
				.isNetworkConnected(AppSystem.getInstance().getContext())) {
			webView.setVisibility(View.GONE);
			loadFail.setVisibility(View.VISIBLE);
		}
		
		// Routing the URL through WebSpUtil keeps the stored custom URL and curUrl equal to what
		// was loaded.
		WebSpUtil.getInstance().setCustom_url(linkUrl);
		webView.loadUrl(WebSpUtil.getInstance().getCustom_url());
		curUrl = WebSpUtil.getInstance().getCustom_url();
	}

	private void bindListeners() {
		
		loadFail.setOnClickListener(this);
		webView.setOnTouchListener(this);
		btnOverFlow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPop != null) {
					if (mPop.isShowing()) {
						mPop.dismiss();
					} else {
						mPop.showAsDropDown(btnOverFlow);
					}
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true without loading makes the WebView ignore this scheme entirely.
				if (url.startsWith("sohuvideo://")) {
					return true;
				}
				// Matched case-insensitively; ACTION_DIAL opens the dialer with the number and
				// places no call.
				if (url.toLowerCase().startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse(url));
					getActivity().startActivity(intent);
				} else {
					// Because the load is done here by hand, returning true stops the WebView from
					// also handling the URL; the new URL is recorded for saved state, refresh, the
					// external browser and WebSpUtil.
					setUrl(url);
					view.loadUrl(url);
					curUrl = url;
					WebSpUtil.getInstance().setCustom_url(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webProgress.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				webProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				// On an error, the page is swapped for the failure layout; tapping that layout
				// retries curUrl.
				webView.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The progress value (0 to 100) goes straight to the bar, which onPageFinished
				// hides.
				webProgress.setProgress(newProgress);
			}

		});
	}

	private void buildComponents(View view) {
		webView = (WebView) view.findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		
		webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true); 
        webSettings.setSupportZoom(true); 
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);

		// If the host activity does not implement IActivityLayout, the cast failure is caught and
		// logged, and the button stays unattached although its listener is still set later.
		btnOverFlow = new Button(getActivity());
		btnOverFlow.setBackground(getResources().getDrawable(
				R.drawable.selector_overflow));
		try {

			((IActivityLayout) getActivity()).addActivityView(btnOverFlow);
		} catch (Exception e) {
			Log.e("WebViewFragment:     ", e.getMessage());
		}
		webProgress = (ProgressBar) view.findViewById(R.id.webProgress);
		loadFail = (LinearLayout) view.findViewById(R.id.custom_content_loading_faild);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Retrying loads about:blank first so the failed page is replaced before curUrl loads
		// again.
		if (id == R.id.custom_content_loading_faild) {
			if (!NetUtils.isNetworkConnected(AppSystem.getInstance().getContext())) {
				BaseToastV.getInstance(AppSystem.getInstance().getContext())
						.showToastShort("暂无可用网络");
			} else {
				loadFail.setVisibility(View.GONE);
				webView.loadUrl("about:blank");
				webView.loadUrl(curUrl);
				webView.setVisibility(View.VISIBLE);
			}
			if (mPop != null && mPop.isShowing()) {
				mPop.dismiss();
			}
		} else if (id == R.id.btnRefresh) {
			// Refresh reloads whatever page the WebView holds rather than reloading curUrl.
			if (!NetUtils
					.isNetworkConnected(AppSystem.getInstance().getContext())) {
				BaseToastV.getInstance(AppSystem.getInstance().getContext())
						.showToastShort("暂无可用网络");
			} else {
				loadFail.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				webView.reload();
			}
			if (mPop != null && mPop.isShowing()) {
				mPop.dismiss();
			}
		} else if (id == R.id.btnExternalWeb) {
			try {
				// If no app can view the URI, the thrown exception is caught and a failure toast
				// is shown.
				Uri uri = Uri.parse(curUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				BaseToastV.getInstance(AppSystem.getInstance().getContext())
						.showToastShort("打开失败");
			}
			mPop.dismiss();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On the first ACTION_DOWN, history is cleared once, so pages loaded before any touch
		// cannot be returned to; returning false lets the WebView still handle the touch.
		if (v == webView && event.getAction() == MotionEvent.ACTION_DOWN) {
			cleanRootHistory();
			if (mPop != null && mPop.isShowing()) {
				mPop.dismiss();
			}
		}
		return false;
	}

	private void cleanRootHistory() {
		if (root) {
			webView.clearHistory();
			root = false;
		}
	}

	private void setUrl(String url) {
		linkUrl = url;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Forwards the fragment lifecycle to the WebView.
		webView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}
	
	@Override
	public void hasNews(String classifyId) {
		
	}
	@Override
	public boolean webViewCanGoback() {
		// Returning true after goBack tells the caller that the back press was used up; false lets
		// it handle the back press itself.
		if(webView != null && webView.canGoBack()){
			webView.goBack();
			return true;
		}
		return false;	
	}
}
