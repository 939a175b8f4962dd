/*
 * Web page screen whose file inputs open the system file picker. startHtmlActivity stores the
 * entry's address, name and relation id through WebSpUtil, then launches this activity with the
 * entry attached as the "custom" extra. onCreate installs a WebChromeClient that does two things:
 * it feeds load progress to the progress bar, and when the page asks for files it keeps the page's
 * callback in filePathCallback and starts a chooser. onActivityResult later answers that single
 * stored callback.
 */
package com.jh.news.more.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.utils.WebSpUtil;
import com.pelmedor.commonlib.R;

/**
 * 投稿页面：内置浏览器，网页里选择文件（上传图片等）时打开系统的文件选择
 */
public class UploadChromeClient extends InternalChromeClient {

	private static final int REQUEST_FILE = 101;
	private ValueCallback<Uri[]> filePathCallback;

	/**
	 * 打开投稿页面
	 */
	public static void startHtmlActivity(Context context, CusTomTable custom) {
		// Clearing first means values left by an earlier entry never mix with this one.
		WebSpUtil.getInstance().clearCustom();
		WebSpUtil.getInstance().setCustom_url(custom.getHrefUrl());
		WebSpUtil.getInstance().setCustom_name(custom.getName());
		WebSpUtil.getInstance().setCustom_appId(custom.getRelationId());

		Intent intent = new Intent(context, UploadChromeClient.class);
		intent.putExtra("custom", custom);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = (WebView) findViewById(R.id.webView);
		final ProgressBar webProgress = (ProgressBar) findViewById(R.id.webProgress);
		webView.getSettings().setAllowFileAccess(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				webProgress.setProgress(newProgress);
			}

			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
					FileChooserParams params) {
				// A previous request that is still waiting is answered with null, i.e. cancelled,
				// before the new callback replaces it.
				if (filePathCallback != null) {
					filePathCallback.onReceiveValue(null);
				}
				filePathCallback = callback;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				try {
					startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_FILE);
				} catch (Exception e) {
					e.printStackTrace();
					// If no app can handle the picker, the callback is dropped and false tells the
					// WebView that this client did not take the request.
					filePathCallback = null;
					return false;
				}
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_FILE && filePathCallback != null) {
			Uri[] result = null;
			// A cancelled pick, or a result without a data URI, yields null, which the page sees
			// as no file chosen; at most one URI is returned.
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				result = new Uri[] { data.getData() };
			}
			filePathCallback.onReceiveValue(result);
			// Cleared so the next onShowFileChooser does not cancel a callback that has already
			// been answered.
			filePathCallback = null;
		}
	}
}
