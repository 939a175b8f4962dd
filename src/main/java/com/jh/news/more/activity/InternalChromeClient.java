/*
 * Shows a web page inside the app: startHtmlActivity builds the URL, adds the logged-in user id
 * for some addresses, stores it in WebSpUtil and launches this activity. onCreate then finds the
 * views, wires the WebView clients and buttons, loads the URL and builds the overflow popup, in
 * that order. The WebView's own links are loaded in place and recorded in curUrl, which the retry
 * and "open in external browser" actions reuse. The back button and the hardware back key step
 * back through WebView history or finish. The first touch or back press clears the history once.
 */
package com.jh.news.more.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.login.ILoginService;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.utils.NetUtils;
import com.jh.utils.UrlResolution;
import com.jh.utils.WebSpUtil;
import com.pelmedor.commonlib.R;

import java.util.Map;
import java.util.regex.Pattern;

public class InternalChromeClient extends NewsBaseActivity implements
		View.OnClickListener,View.OnTouchListener {
	
	private WebView webView;
	private ProgressBar webProgress;
	private TextView custom_return_home;
	private LinearLayout loadFail;
	private Button btnBack;
	private Button btnRefresh;
	private Button btnOverFlow;
	private Button btnExternalWeb;
	private PopupWindow mPop;
	private TextView tvTitle;
	/**
	 * Written only by setUrl; the retry and external-browser actions use curUrl instead.
	 */
	private String url;//要加载的地址
	/**
	 * The page the retry and external-browser actions use, kept in step with in-WebView navigation
	 * by shouldOverrideUrlLoading.
	 */
	private String curUrl;//当前的地址
	private TextView btnLeftBack;
	private TextView nonView;
	
	Pattern pattern = Pattern.compile("(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*");
	
	/**
	 * True until cleanRootHistory first runs; that clears history only once, so entries loaded
	 * before the user first touches the page or presses back are dropped from the back stack.
	 */
	boolean root = true;

	/**
	 * 要跳转到内置浏览器，就调用此方法
	 */
	public static void startHtmlActivity(Context context,CusTomTable custom) {
		// When the URL starts with the configured BTPAddress, has an appId query key (any case)
		// and a user is logged in, the user id is appended, e.g. ".../page?appId=5" becomes
		// ".../page?appId=5&userId=<id>".
		String urlStr = custom.getHrefUrl();
		/**********传递userid**********/
		String appId = custom.getRelationId();
		if (!TextUtils.isEmpty(urlStr)) {
			if (urlStr.startsWith(AddressConfig.getInstance().getAddress("BTPAddress"))) {
				Map<String, String> mRequest = UrlResolution.URLRequest(urlStr);
				if (mRequest.keySet()!=null) {
					for(String str : mRequest.keySet()){
						if (str.equalsIgnoreCase("appId")) {
							if (ILoginService.getIntance().isUserLogin()) {
								String userId = ILoginService.getIntance().getLoginUserId();
								urlStr = urlStr+"&userId="+userId;
							}
						}
					}
				}
			}
		}
		// The stored URL is the last fallback in initDatas when the intent carries neither "url"
		// nor a CusTomTable.
		WebSpUtil.getInstance().clearCustom();
		WebSpUtil.getInstance().setCustom_url(urlStr);
		WebSpUtil.getInstance().setCustom_name(custom.getName());
		WebSpUtil.getInstance().setCustom_appId(appId);
		
		Intent intent=new Intent(context, InternalChromeClient.class);
		intent.putExtra("custom", custom);
		intent.putExtra("url", urlStr);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The three setup steps below read the fields buildComponents assigns, so it has to run
		// first.
		setContentView(R.layout.news_tg_html);
		buildComponents();
		bindListeners();
		initDatas();
		initPopupwindow();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//这个方法也是为了销毁内核
		getRootView(this).removeView(webView);
		
		webView.removeAllViews();

		webView.destroy();
	}

	private void buildComponents() {
		webView = (WebView) findViewById(R.id.webView);
		webProgress = (ProgressBar) findViewById(R.id.webProgress);
		custom_return_home = (TextView) findViewById(R.id.custom_return_home);
		loadFail = (LinearLayout) findViewById(R.id.custom_content_loading_faild);
		btnBack = (Button) findViewById(R.id.custom_return);
		btnOverFlow = (Button) findViewById(R.id.btnOverFlow);
		tvTitle = (TextView) findViewById(R.id.custom_title);
		btnLeftBack = (TextView) findViewById(R.id.btnLeftBack);
		nonView = (TextView) findViewById(R.id.nonView);
		
		custom_return_home.setVisibility(View.GONE);
		btnOverFlow.setVisibility(View.VISIBLE);
		btnLeftBack.setVisibility(View.VISIBLE);
		nonView.setVisibility(View.INVISIBLE);
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	private void bindListeners() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		
		custom_return_home.setOnClickListener(this);
		loadFail.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnLeftBack.setOnClickListener(this);
		btnOverFlow.setOnClickListener(this);
		webView.setOnTouchListener(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every branch returns true, so the WebView never navigates by itself. sohuvideo
				// links are dropped. tel links open the dialer. about:blank is ignored. Any other
				// link is loaded here and recorded as curUrl and in WebSpUtil.
				if (url.startsWith("sohuvideo://")) {
					// 不加载该协议的链接
				}else if (url.startsWith("tel:")) {
					// tel links are handed to the dialer instead of being loaded in this
					// WebView.
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
					return true;
				}else if (url.equalsIgnoreCase("about:blank")) {
					return true;
				}else
				{   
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
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Swaps the WebView for the failure panel; tapping the panel retries curUrl.
				webView.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}
			
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				webProgress.setProgress(newProgress);
			}
			
		});
		
	}

	private void initDatas() {
		// When offline, the failure panel is shown, but the load below still runs.
		if (!NetUtils.isNetworkConnected(getApplicationContext())) {
			webView.setVisibility(View.GONE);
			loadFail.setVisibility(View.VISIBLE);
		}
		Intent intent = getIntent();
		if (intent!=null) {
			Bundle extras = intent.getExtras();
			if (extras!=null) {
				// Source priority for the URL: the "url" extra, then the CusTomTable's href, then
				// the URL stored in WebSpUtil.
				curUrl = extras.getString("url");
				CusTomTable custom = (CusTomTable) extras.get("custom");
				if (curUrl == null && custom!=null) {
					curUrl = custom.getHrefUrl();
				}
			}
		}
		if (curUrl == null) {
			curUrl=WebSpUtil.getInstance().getCustom_url();
		}
		webView.loadUrl(curUrl);
		tvTitle.setText("");
	}

	private void initPopupwindow() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.popup_alert_dialog, null);
		mPop = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		
		mPop.setOutsideTouchable(false);
		// A transparent background drawable for the popup.
		mPop.setBackgroundDrawable(new ColorDrawable(0));
		
		btnRefresh = (Button) view.findViewById(R.id.btnRefresh);
		btnExternalWeb = (Button) view.findViewById(R.id.btnExternalWeb);
		btnRefresh.setOnClickListener(this);
		btnExternalWeb.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.custom_return_home || viewId == R.id.btnLeftBack) {
			InternalChromeClient.this.finish();
		}else if (viewId == R.id.custom_content_loading_faild) {
			if (NetUtils.isNetworkConnected(getApplicationContext())) {
				loadFail.setVisibility(View.GONE);
					// Loads about:blank first, then curUrl, and only then shows the WebView again.
					webView.loadUrl("about:blank");
					webView.loadUrl(curUrl);
					webView.setVisibility(View.VISIBLE);
			}else {
				BaseToastV.getInstance(getApplicationContext()).showToastShort("暂无可用网络");
			}
			if (mPop != null && mPop.isShowing()) {
				mPop.dismiss();
			}
		}else if (viewId == R.id.btnRefresh) {
			if (NetUtils.isNetworkConnected(getApplicationContext())) {
				loadFail.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				// reload() repeats the WebView's current page rather than curUrl.
				webView.reload();
			}else {
				BaseToastV.getInstance(getApplicationContext()).showToastShort("暂无可用网络");
			}
			if (mPop != null && mPop.isShowing()) {
				mPop.dismiss();
			}
		}else if (viewId == R.id.custom_return) {
			// Same steps as the hardware back key in onKeyDown.
			cleanRootHistory();
			if (webView.canGoBack()) {
				webView.goBack();
			}else {
				webView.loadUrl("");
				finish();
			}
		}else if (viewId == R.id.btnOverFlow) {
			if (mPop != null) {
				if (mPop.isShowing()) {
					mPop.dismiss();
				}else {
					mPop.showAsDropDown(btnOverFlow);
				}
			}
		}
		else if (viewId == R.id.btnExternalWeb) {
			// Hands curUrl to any app that handles ACTION_VIEW. A parse or launch failure shows a
			// toast instead of crashing, and the popup is dismissed either way.
			Uri uri;
			try {
				uri = Uri.parse(curUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				BaseToastV.getInstance(getApplicationContext()).showToastShort("打开失败");
			}
			mPop.dismiss();
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = false;
		// Back is always consumed, so the system never handles it here; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cleanRootHistory();
			if (webView.canGoBack()) {
				webView.goBack();
			}else {
				webView.loadUrl("");
				finish();
			}
			return true;
		}else {
			isExit = super.onKeyDown(keyCode, event);
		}
		return isExit;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the WebView still receives the touch; only ACTION_DOWN clears the root
		// history and closes the popup.
		if (v == webView && event.getAction() == MotionEvent.ACTION_DOWN)
		{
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

	/**注意，该方法要在setContentView之后调用，否则会报错*/  
    private static ViewGroup getRootView(Activity context)  
    {  
        // Returns the first child of the content frame, which is the layout root inflated by
        // setContentView.
        return (ViewGroup) ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);  
    }  
}
