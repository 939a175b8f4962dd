/*
 * Switches web video to and from fullscreen and routes file picking. onShowCustomView stores the
 * video view and its callback, hides the normal content and shows videoLayout; onHideCustomView
 * reverses this and clears the stored view. isVideoFullscreen reads that state, and
 * ToggledFullscreenCallback is told after each switch. onShowFileChooser passes file picks to the
 * IWebViewCallback reached through webView, and falls back to the default when there is none.
 */
package com.jh.util.view;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jh.paymentcomponentinterface.callback.IWebViewCallback;

/**
 * 支持网页视频全屏播放的WebChromeClient：全屏时把视频放进videoLayout并隐藏普通内容，
 * 退出全屏时恢复；网页选文件（input type=file）交给webView的回调。
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	/**
	 * 进入、退出全屏时回调
	 */
	public interface ToggledFullscreenCallback {
		public void toggledFullscreen(boolean fullscreen);
	}

	private View nonVideoLayout;
	private ViewGroup videoLayout;
	private View loadingView;
	/**
	 * Non-null exactly while a video is fullscreen; isVideoFullscreen relies on this.
	 */
	private View videoView;
	private CustomViewCallback videoViewCallback;
	private ToggledFullscreenCallback toggledFullscreenCallback;
	private PublicClientWebView webView;

	public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout) {
		// With no loading view and no webView, the default progress view and the default file
		// chooser are used.
		this(nonVideoLayout, videoLayout, null, null);
	}

	public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout,
			View loadingView, PublicClientWebView webView) {
		this.nonVideoLayout = nonVideoLayout;
		this.videoLayout = videoLayout;
		this.loadingView = loadingView;
		this.webView = webView;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		this.toggledFullscreenCallback = callback;
	}

	/**
	 * 是否正在全屏播放视频
	 */
	public boolean isVideoFullscreen() {
		return videoView != null;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		videoView = view;
		videoViewCallback = callback;
		// INVISIBLE rather than GONE keeps the content's layout in place for when it comes back.
		nonVideoLayout.setVisibility(View.INVISIBLE);
		videoLayout.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		videoLayout.setVisibility(View.VISIBLE);
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(true);
		}
	}

	@Override
	public void onHideCustomView() {
		if (videoView == null) {
			// A second hide with nothing shown does nothing and fires no callback.
			return;
		}
		videoLayout.setVisibility(View.INVISIBLE);
		videoLayout.removeView(videoView);
		nonVideoLayout.setVisibility(View.VISIBLE);
		if (videoViewCallback != null) {
			// Tells WebView the custom view is gone before the stored references are dropped.
			videoViewCallback.onCustomViewHidden();
		}
		// Clearing both makes isVideoFullscreen false and guards the next hide.
		videoView = null;
		videoViewCallback = null;
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(false);
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		if (loadingView != null) {
			// The shared loading view is made visible each time it is handed out.
			loadingView.setVisibility(View.VISIBLE);
			return loadingView;
		}
		return super.getVideoLoadingProgressView();
	}

	@Override
	public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// With no webView, or when its manager gives no callback, the default chooser runs.
		IWebViewCallback callback = webView == null ? null : webView.getManager().getCallback();
		if (callback == null) {
			return super.onShowFileChooser(view, filePathCallback, fileChooserParams);
		}
		// 回调按单个文件回传
		callback.html5UploadImageListener(new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri uri) {
				// A null uri passes on as null, which ends the pick with no files; otherwise the
				// single uri is wrapped in a one-element array.
				filePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
			}
		});
		// true tells WebView that filePathCallback will be answered later through the wrapper
		// above.
		return true;
	}
}
