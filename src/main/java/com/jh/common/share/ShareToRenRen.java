/*
 * One lazily created instance whose context is replaced on every getInstance call. initRennClient
 * only stores the id and keys in fields, and doShareEdit passes just title and content to
 * ShareUtil.initShareIntent for a fixed client package.
 */
package com.jh.common.share;

import android.content.Context;

/**
 * 分享到人人网：没有人人的SDK，把标题和内容交给人人客户端的分享界面
 */
public class ShareToRenRen {
	private static ShareToRenRen renRen;
	private Context context;
	private String appId;
	private String apiKey;
	private String secretKey;

	public static ShareToRenRen getInstance(Context context) {
		if (renRen == null) {
			renRen = new ShareToRenRen();
		}
		// Runs on every call, not only at creation, so a share always uses the latest caller's
		// context.
		renRen.context = context;
		return renRen;
	}

	public void initRennClient(String appId, String apiKey, String secretKey) {
		this.appId = appId;
		this.apiKey = apiKey;
		this.secretKey = secretKey;
	}

	public void doShareEdit(String message, String title, String content, String fromAppName,
			String imageUrl, String shortUrl) {
		ShareUtil.initShareIntent(context, "com.renren.mobile.android", title, content);
	}
}
