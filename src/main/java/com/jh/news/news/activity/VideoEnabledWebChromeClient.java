/*
 * Shows web page video fullscreen by handing the superclass a FrameLayout that holds the video
 * view. Fullscreen ends when playback completes or when the screen forwards a back press to
 * onBackPressed.
 */
package com.jh.news.news.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 支持网页视频全屏的 WebChromeClient（全屏的放入、还原和回调同 com.jh.util.view.VideoEnabledWebChromeClient）：
 * 视频视图不是 FrameLayout 时先包一层 FrameLayout，播放完或按返回键时退出全屏。
 */
public class VideoEnabledWebChromeClient extends com.jh.util.view.VideoEnabledWebChromeClient implements
		MediaPlayer.OnCompletionListener {

	public VideoEnabledWebChromeClient(View activityNonVideoView,
			ViewGroup activityVideoView, View loadingView,
			VideoEnabledWebView webView) {
		super(activityNonVideoView, activityVideoView, loadingView, null);
	}

	/**
	 * A view that is already a FrameLayout is passed on as is. Any other view gets a new
	 * FrameLayout parent, built from the view's own context, so the superclass always receives a
	 * FrameLayout.
	 */
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		FrameLayout videoViewContainer;
		if (view instanceof FrameLayout) {
			videoViewContainer = (FrameLayout) view;
		} else {
			videoViewContainer = new FrameLayout(view.getContext());
			videoViewContainer.addView(view);
		}
		super.onShowCustomView(videoViewContainer, callback);
	}

	/**
	 * requestedOrientation is ignored; this overload wraps the view the same way as the
	 * two-argument one.
	 */
	@Override
	public void onShowCustomView(View view, int requestedOrientation,
			CustomViewCallback callback) {
		onShowCustomView(view, callback);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Runs when this object is registered as a MediaPlayer's completion listener, so
		// fullscreen closes as soon as playback ends.
		onHideCustomView();
	}

	/**
	 * 返回键：全屏播放时先退出全屏并返回 true，否则返回 false 由界面自己处理。
	 */
	public boolean onBackPressed() {
		if (isVideoFullscreen()) {
			onHideCustomView();
			return true;
		}
		return false;
	}

}
