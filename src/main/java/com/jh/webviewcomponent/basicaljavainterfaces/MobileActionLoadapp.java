/*
 * Bridges web page script to app downloads: start takes an app id, saves it in WebSpUtil, flags
 * the web view as downloading and runs a LoadAppTask through the hosting BaseActivity. The failure
 * callback clears the flag again. While the flag is set, later calls only show a centered toast.
 */
package com.jh.webviewcomponent.basicaljavainterfaces;

import android.content.Context;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseActivity;
import com.jh.utils.WebSpUtil;
import com.jh.webviewcomponent.tasks.LoadAppTask;
import com.jh.webviewcomponent.view.PublicClientWebView;
import com.pelmedor.commonlib.R;

public class MobileActionLoadapp {

	public static String ACTION = " ";
	private PublicClientWebView publicClientWebView;
	private boolean isDownloading;
	private Context context;

	public MobileActionLoadapp(PublicClientWebView publicClientWebView) {
		this.publicClientWebView = publicClientWebView;
		this.context = publicClientWebView.getContext();
		// This copy is taken once at construction; start rereads the web view's own flag, so the
		// web view holds the real state.
		this.isDownloading = publicClientWebView.isDownLoading();
	}

	@JavascriptInterface
	public void start(Object... objects) {
		System.out.println("--下载app：");
		String appId = null;
		if (objects != null && objects.length > 0) {
			// A non-String first argument throws ClassCastException here.
			appId = (String) objects[0];
		}
		if (appId != null) {
			if (!publicClientWebView.isDownLoading()) {
				System.out.println("--开始下载");
				isDownloading = true;
				publicClientWebView.setDownLoading(isDownloading);
				// The task is given the id read back from WebSpUtil, which is the id just stored.
				WebSpUtil.getInstance().setCustom_appId(appId);
				((BaseActivity) context)
						.excuteTask(new LoadAppTask(context, WebSpUtil
								.getInstance().getCustom_appId(),
								new LoadAppTask.ILoadFail() {

									@Override
									public void appLoadFail() {
										// In this class, only a failed load clears the flag.
										isDownloading = false;
										publicClientWebView
												.setDownLoading(isDownloading);
									}
								}));
			} else {
				// JS接口在后台线程调用，提示要在主线程创建和显示
				((BaseActivity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A custom TextView gives the toast its own background and text size.
						Toast t = new Toast(context);
						t.setDuration(Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER, 0, 0);
						TextView tv = new TextView(context);
						tv.setText("正在下载");
						tv.setGravity(Gravity.CENTER);
						tv.setBackgroundResource(R.drawable.dialog_background);
						tv.setTextSize(20f);
						t.setView(tv);
						t.show();
					}
				});
			}
		}
	}
}
