/*
 * A WebView that, whichever of its three constructors runs, keeps the given context and builds a
 * WebViewManager that sets the view up. setCallback passes a callback through to that manager. The
 * "page finished" flag only holds what outside callers set and read; nothing in this class changes
 * it.
 */
package com.jh.util.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.jh.paymentcomponentinterface.callback.IWebViewCallback;
import com.jh.util.util.WebViewManager;

/**
 * 可带有Callback方法的，专属公共模块的WebView。<br>
 * 使用该view，用户需要将它定义在xml布局文件中，如以下定义语句：<br>
 * <br>
 * <code>&lt;com.jh.util.view.PublicClientWebView <br>
 * android:id="@+id/wb_public_client_"<br>
 * android:layout_width="match_parent" <br>
 * android:layout_height="match_parent" <br>
 * /&gt;</code><br>
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class PublicClientWebView extends WebView {
	private Context context = null;
	private WebViewManager manager;
	/** 页面是否已完成 **/
	private boolean ViewHasFinish;
	/**
	 * 构造函数，使用了view的默认风格
	 * 
	 * @param context
	 */
	public PublicClientWebView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * 构造函数，使用指定的xml属性和默认风格
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public PublicClientWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	public PublicClientWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	public WebViewManager getManager() {
		return manager;
	}

	public void setManager(WebViewManager manager) {
		this.manager = manager;
	}

	public void setCallback(IWebViewCallback callback){
		// Requires a non-null manager; init always creates one, but setManager accepts any value,
		// including null.
		manager.setCallback( callback);
	}

	/**
	 * Runs at the end of every constructor, after context is assigned, because the manager is
	 * built with that context. setManager can later replace this manager, and calls made after
	 * that, including setCallback, then go to the replacement.
	 */
	void init() {
		manager = new WebViewManager(context);
		manager.initWebView(this);
	}

	/**
	 * 页面是否已完成
	 */
	public boolean isViewHasFinish() {
		return ViewHasFinish;
	}

	/**
	 * 设置页面是否已完成
	 * @param viewHasFinish
	 */
	public void setViewHasFinish(boolean viewHasFinish) {
		ViewHasFinish = viewHasFinish;
	}
}
