/*
 * Hosts the recharge flow as a web page. It loads the chargingoptions page under the configured
 * PayAddress with the user id, and keeps every link inside the WebView. The encoded
 * ApplicationContext header is attached only to PayAddress URLs. onPageStarted records in isJHBuy
 * whether the current page belongs to PayAddress. onKeyDown uses that flag and the WebView history
 * to choose between going back a page and leaving with result 1 or 0.
 */
package com.pelmedor.gold;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.pelmedor.commonlib.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值页面
 */
public class RechargeActivityNew extends BaseCollectActivity{

	private ImageView iv_retu; //回退
	private TextView tv_title; //标题
	private WebView webView;   //webview容器
	private View title;
	private boolean isJHBuy;   //是否是积合购买
	/**
	 * Extra request headers, filled once in onCreate before the first load and reused for every
	 * PayAddress request.
	 */
	Map<String,String> extraHeaders = new HashMap<String,String>();
	private boolean isRecharge = false;

	@Override
	@SuppressLint("NewApi") 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_chargenew);
		iv_retu = (ImageView) findViewById(R.id.iv_retu);
		tv_title = (TextView) findViewById(R.id.tv_title);
		webView = (WebView) findViewById(R.id.webView);
		title = findViewById(R.id.title);

		iv_retu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RechargeActivityNew.this.finish();
			}
		});
		tv_title.setText(R.string.recharge);

		WebSettings webSettings = webView.getSettings();
		//自适应屏幕
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		//启动javascript
		webSettings.setJavaScriptEnabled(true);		//支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		webView.setWebChromeClient(new WebChromeClient() {	});

		//头
		extraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favico) {
				super.onPageStarted(view, url, favico);
				//判断是否是积合支付的页面
				if (url.startsWith(AddressConfig.getInstance().getAddress("PayAddress"))) {
					isJHBuy = true;
				}else {
					isJHBuy = false;
				}

			}

			//用webview 加载连接，不跳转系统的webview
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null){

					if (url.equalsIgnoreCase(AddressConfig.getInstance().getAddress("PayAddress") + "alipay/chargingoptions")) {
						view.loadUrl(AddressConfig.getInstance().getAddress("PayAddress") + "alipay/chargingoptions",extraHeaders);

					} else if (url.startsWith(AddressConfig.getInstance().getAddress("PayAddress"))) {
						view.loadUrl(url,extraHeaders);
					} else {
						view.loadUrl(url);
					}
				}
				// Returning true after loading the URL here keeps navigation inside this WebView
				// and lets the header be attached per URL.
				return true;
			}
		});

		//加载充值页面
		webView.loadUrl(AddressConfig.getInstance().getAddress("PayAddress")+"alipay/chargingoptions?userId="+ContextDTO.getUserId(),extraHeaders);
	}

	/**
	 * 监听返回按钮：网页可以回退时回退网页（积合支付页面除外），否则退出充值页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			// Having page history to go back through counts as a recharge attempt, so a later exit
			// reports result 1.
			isRecharge = true;
			//当用户退回到支付页面时，Webview也回退到上一层，积合不需要回退到上级页面
			if (isJHBuy) {
				exit();
				back = super.onKeyDown(keyCode, event);
			}else{
				// back stays true, so the key is consumed and the activity stays open.
				webView.goBack();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			// Example: pressing back on the first page with no history, while isRecharge is still
			// false, gives result 0.
			back = super.onKeyDown(keyCode, event);
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	void exit() {
		if (isRecharge) {
			RechargeActivityNew.this.setResult(1);

		} else {
			RechargeActivityNew.this.setResult(0);
		}
		RechargeActivityNew.this.finish();
	}

	@Override
	protected void onDestroy() {
		// The WebView is torn down here before the superclass finishes destroying the activity.
		if (webView!=null) {
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}
}
