/*
 * Keeps one lazily created instance and forwards a share's title and content to
 * ShareUtil.initShareIntent for a fixed client package. The context given on the first getInstance
 * call is stored and stays until setContext replaces it.
 */
package com.jh.common.share;

import android.content.Context;

/**
 * 分享到QQ：没有QQ的SDK，把标题和内容交给QQ客户端的分享界面
 */
public class ShareToQQ {
	private static ShareToQQ qq;
	private Context context;

	/**
	 * appId用于平台的SDK，这里没有SDK，不使用
	 */
	public static ShareToQQ getInstance(Context context, String qqAppId) {
		// Later calls return the existing instance and ignore their context argument; the check is
		// not synchronized.
		if (qq == null) {
			qq = new ShareToQQ(context);
		}
		return qq;
	}

	public static ShareToQQ getInstance(Context context) {
		return getInstance(context, null);
	}

	private ShareToQQ(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the context used by following doShareToQQ calls.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 内容中已带有分享链接，targetUrl、imageUrl、appName不单独发送
	 */
	public void doShareToQQ(String title, String content, String imageUrl, String targetUrl, String appName) {
		ShareUtil.initShareIntent(context, "com.tencent.mobileqq", title, content);
	}
}
