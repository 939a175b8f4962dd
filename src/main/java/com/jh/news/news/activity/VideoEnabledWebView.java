/*
 * WebView that remembers the chrome client it is given, so callers can ask it whether a video is
 * playing fullscreen.
 */
package com.jh.news.news.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 配合 VideoEnabledWebChromeClient 使用的 WebView，可查询是否正在全屏播放视频。
 */
public class VideoEnabledWebView extends WebView {

	private VideoEnabledWebChromeClient videoEnabledWebChromeClient;

	public VideoEnabledWebView(Context context) {
		super(context);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns false when no VideoEnabledWebChromeClient has been set.
	 */
	public boolean isVideoFullscreen() {
		return videoEnabledWebChromeClient != null
				&& videoEnabledWebChromeClient.isVideoFullscreen();
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		// Only a VideoEnabledWebChromeClient is remembered; every client is still passed on to
		// WebView.
		if (client instanceof VideoEnabledWebChromeClient) {
			this.videoEnabledWebChromeClient = (VideoEnabledWebChromeClient) client;
		}
		super.setWebChromeClient(client);
	}

}
