/*
 * Lets page JavaScript share a red paper. The link, text and icon it passes become per-channel
 * texts handed to the share view. The share panel then slides in on the UI thread, or a toast
 * appears when sharing is not integrated. A short-URL callback is also set so the share view can
 * rebuild the texts.
 */
package com.jh.redpaper.jsinterface;

import android.content.Context;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.redpaper.reflect.RedpaperReflectManager;
import com.jh.util.view.PublicClientWebView;

import java.util.HashMap;

public class ShowRedpaper2Share {
	private View shareView;
	private PublicClientWebView mWebView;
	private Context context;
	/**
	 * Chooses between sliding in the panel and showing the toast.
	 */
	private boolean hasShare;
	private LinearLayout redpaper_content_share_ll_addview;
	
	public ShowRedpaper2Share(View shareView, boolean hasShare, PublicClientWebView mWebView, Context context, LinearLayout redpaper_content_share_ll_addview) {
		this.shareView = shareView;
		this.mWebView = mWebView;
		this.context = context;
		this.hasShare = hasShare;
		this.redpaper_content_share_ll_addview = redpaper_content_share_ll_addview;
	}

	@JavascriptInterface
	public void share_redpaper(String url, String conent, String iconUrl) {
		String shareName = "";
		String shareTitle = conent;
		String shareMessage = "";
		String shareContentOne = " ";
		String imageUrl = iconUrl;
		String shareGotoUrl = url;
		String AppName = AppSystem.getInstance().getAPPName();
		// With an empty name and message and a one-space content, keys 2000, 2002 and 2003 get the
		// same text; e.g. url "u", content "T" and app name "A" give " #A#T u".
		HashMap<Integer, String> shareContent = RedpaperReflectManager.getShareContentForNews3(shareName, shareGotoUrl, shareTitle, shareContentOne, shareMessage, AppName);
        
		RedpaperReflectManager.setShareContentInfo(shareView, shareGotoUrl, shareTitle, shareContent, imageUrl, shareMessage, AppName, 7);

		// JavaScript-interface calls arrive off the UI thread, so the view work is posted to it.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				if (hasShare) {//有分享模块
					showShareView();
				} else {//没有分享模块
					BaseToastV.getInstance(context).showToastShort("未集成分享组件");
				}
			}
		});

		RedpaperReflectManager.setShortUrlContentForNews(shareView);
	}

	private void showShareView() {
		// Only a hidden container is shown, so repeated calls don't restart the slide.
		if (redpaper_content_share_ll_addview.getVisibility() == View.INVISIBLE || redpaper_content_share_ll_addview.getVisibility() == View.GONE) {
			redpaper_content_share_ll_addview.setVisibility(View.VISIBLE);
			shareView.setVisibility(View.VISIBLE);
			// 分享框从底部滑入
			TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0, shareView.getHeight(), 0);
			mHiddenAction.setDuration(500);
			shareView.startAnimation(mHiddenAction);
		}
	}
}
