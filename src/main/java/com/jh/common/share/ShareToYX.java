/*
 * Keeps one lazily created instance and forwards title and content to ShareUtil.initShareIntent
 * for a fixed client package. Both doShareToYX overloads send the same thing, so className or type
 * does not change where the share goes. The first getInstance call's context is kept until
 * setContext replaces it.
 */
package com.jh.common.share;

import android.content.Context;

/**
 * 分享到易信：没有易信的SDK，把标题和内容交给易信客户端的分享界面
 */
public class ShareToYX {
	private static ShareToYX yx;
	private Context context;

	/**
	 * appId用于平台的SDK，这里没有SDK，不使用
	 */
	public static ShareToYX getInstance(Context context, String yxAppId) {
		// Later calls return the existing instance and ignore their context argument.
		if (yx == null) {
			yx = new ShareToYX(context);
		}
		return yx;
	}

	public static ShareToYX getInstance(Context context) {
		return getInstance(context, null);
	}

	private ShareToYX(Context context) {
		this.context = context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * @param className im.yixin.activity.share.ShareToSnsActivity：易信好友，其他为朋友圈
	 */
	public void doShareToYX(String className, String shareWebPageUrl, String shareTitle,
			String shareContent, String shareImageUrl) {
		// Uses the stored context; the web page url and image url are not passed on.
		ShareUtil.initShareIntent(context, "im.yixin", shareTitle, shareContent);
	}

	/**
	 * @param type 1：易信好友，2：朋友圈
	 */
	public void doShareToYX(int type, String shareWebPageUrl, String shareTitle, String shareContent,
			String shareImageUrl, String shareActionName, Context context) {
		// Uses the context parameter instead of the stored field, so it works with whatever
		// context the caller passes even if the instance holds another one.
		ShareUtil.initShareIntent(context, "im.yixin", shareTitle, shareContent);
	}
}
