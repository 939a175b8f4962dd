/*
 * Passes the title and content to ShareUtil.initShareIntent for one fixed client package.
 */
package com.jh.common.share;

import android.content.Context;

/**
 * 分享到来往客户端
 */
public class ShareToLW {

	public static void doShareToLW(String title, String content, Context context) {
		ShareUtil.initShareIntent(context, "com.alibaba.android.babylon", title, content);
	}
}
