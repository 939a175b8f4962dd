/*
 * Opens the URL from the news_url extra in a JavaScript-enabled WebView, sending the encoded
 * ApplicationContext as an extra request header.
 */
package com.jh.pfc.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jh.app.util.BaseActivity;
import com.jh.common.bean.ContextDTO;
import com.pelmedor.commonlib.R;

import java.util.HashMap;
import java.util.Map;

public class OrgResultActivity extends BaseActivity {

	private WebView qrresult_webivew;
	private String url_result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orgresult);
		url_result = getIntent().getStringExtra("news_url");
		qrresult_webivew = (WebView) findViewById(R.id.orgresult_webView);
		qrresult_webivew.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView rather than handing them
		// to another app.
		qrresult_webivew.setWebViewClient(new WebViewClient());
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("ApplicationContext", ContextDTO.getEncodedString());

		qrresult_webivew.loadUrl(url_result, headers);
	}
}
