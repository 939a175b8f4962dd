/*
 * Shows a shop's detail page in a WebView with a title bar, a back button and a call button shown
 * only when a phone number was passed. startNewsContentActivity packs the list, position, title,
 * URL and phone into the intent, and onCreate reads them back under the same keys. When no URL is
 * passed, it falls back to the detail URL of the item at that position.
 */
package com.jh.commercia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.utils.DialogUtils;
import com.pelmedor.commonlib.R;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺详情：网页显示店铺简介，可拨打店铺电话
 */
@SuppressLint("SetJavaScriptEnabled")
public class CommerciaContentActivity extends BaseActivity {
	/**
	 * Intent extra keys shared by the starter and onCreate; both sides must use the same
	 * constants.
	 */
	private static final String FROMWHERE = "fromWhere";
	private static final String POSTION = "position";
	private static final String ALLNEWS = "allnews";
	private static final String COLUMNNAME = "columnName";
	private static final String URL = "url";
	private static final String PHONE = "phone";

	private ReturnNewsDTO returnNewsDTO;
	private String phone;

	/**
	 * 打开店铺详情
	 * @param allNews 所在列表，position 当前店铺在列表中的位置
	 * @param columnName 标题
	 * @param url 店铺详情的网址
	 * @param phone 店铺电话
	 */
	public static void startNewsContentActivity(Context context, List<ReturnNewsDTO> allNews, int position,
			String columnName, String fromWhere, int requestCode, String url, String phone) {
		Intent intent = new Intent(context, CommerciaContentActivity.class);
		// The list is sent as a Serializable extra, so its runtime class must be serializable.
		intent.putExtra(ALLNEWS, (Serializable) allNews);
		intent.putExtra(POSTION, position);
		intent.putExtra(COLUMNNAME, columnName);
		intent.putExtra(FROMWHERE, fromWhere);
		intent.putExtra(URL, url);
		intent.putExtra(PHONE, phone);
		// Only an Activity can get a result back; any other context needs FLAG_ACTIVITY_NEW_TASK
		// to start an activity.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_commercia);
		Intent intent = getIntent();
		List<ReturnNewsDTO> allNews = (List<ReturnNewsDTO>) intent.getSerializableExtra(ALLNEWS);
		int position = intent.getIntExtra(POSTION, 0);
		// The item is looked up only when a list exists and the position is below its size;
		// otherwise returnNewsDTO stays null.
		if (allNews != null && position < allNews.size()) {
			returnNewsDTO = allNews.get(position);
		}
		phone = intent.getStringExtra(PHONE);

		TextView title = (TextView) findViewById(R.id.include_nav_textview_title);
		title.setText(intent.getStringExtra(COLUMNNAME));
		findViewById(R.id.include_nav_save_button_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View call = findViewById(R.id.btn_phone);
		// Without a phone number the call button is hidden and gets no listener.
		if (TextUtils.isEmpty(phone)) {
			call.setVisibility(View.GONE);
		} else {
			call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtils.callDialog(CommerciaContentActivity.this, phone);
				}
			});
		}

		WebView webView = (WebView) findViewById(R.id.webview_commercia);
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDefaultTextEncodingName("utf-8");
		// A plain WebViewClient keeps link navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		String url = intent.getStringExtra(URL);
		// The passed URL wins; the item's detail URL is used only when it is empty.
		if (TextUtils.isEmpty(url) && returnNewsDTO != null) {
			url = returnNewsDTO.getDetailUrl();
		}
		webView.loadUrl(url);
	}
}
