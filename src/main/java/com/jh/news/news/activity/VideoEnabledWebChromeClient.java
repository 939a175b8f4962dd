package com.jh.news.news.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * 支持网页视频全屏的 WebChromeClient：全屏时把视频视图放进 activityVideoView，
 * 隐藏 activityNonVideoView，退出全屏时还原，并通过 ToggledFullscreenCallback 通知界面。
 */
public class VideoEnabledWebChromeClient extends WebChromeClient implements
		MediaPlayer.OnCompletionListener {

	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private View activityNonVideoView;
	private ViewGroup activityVideoView;
	private View loadingView;
	private VideoEnabledWebView webView;

	private boolean isVideoFullscreen;
	private FrameLayout videoViewContainer;
	private CustomViewCallback videoViewCallback;
	private ToggledFullscreenCallback toggledFullscreenCallback;

	public VideoEnabledWebChromeClient(View activityNonVideoView,
			ViewGroup activityVideoView, View loadingView,
			VideoEnabledWebView webView) {
		this.activityNonVideoView = activityNonVideoView;
		this.activityVideoView = activityVideoView;
		this.loadingView = loadingView;
		this.webView = webView;
		this.isVideoFullscreen = false;
	}

	public boolean isVideoFullscreen() {
		return isVideoFullscreen;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		this.toggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (view instanceof FrameLayout) {
			videoViewContainer = (FrameLayout) view;
		} else {
			videoViewContainer = new FrameLayout(view.getContext());
			videoViewContainer.addView(view);
		}
		videoViewCallback = callback;
		isVideoFullscreen = true;
		activityNonVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.addView(videoViewContainer, new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		activityVideoView.setVisibility(View.VISIBLE);
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(true);
		}
	}

	@Override
	public void onShowCustomView(View view, int requestedOrientation,
			CustomViewCallback callback) {
		onShowCustomView(view, callback);
	}

	@Override
	public void onHideCustomView() {
		if (isVideoFullscreen) {
			activityVideoView.setVisibility(View.INVISIBLE);
			activityVideoView.removeView(videoViewContainer);
			activityNonVideoView.setVisibility(View.VISIBLE);
			if (videoViewCallback != null) {
				videoViewCallback.onCustomViewHidden();
			}
			isVideoFullscreen = false;
			videoViewContainer = null;
			videoViewCallback = null;
			if (toggledFullscreenCallback != null) {
				toggledFullscreenCallback.toggledFullscreen(false);
			}
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			return loadingView;
		}
		return super.getVideoLoadingProgressView();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		onHideCustomView();
	}

	/**
	 * 返回键：全屏播放时先退出全屏并返回 true，否则返回 false 由界面自己处理。
	 */
	public boolean onBackPressed() {
		if (isVideoFullscreen) {
			onHideCustomView();
			return true;
		}
		return false;
	}

}
