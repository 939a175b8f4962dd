/*
 * Passes title and content to ShareUtil.initShareIntent for one fixed client package.
 */
package com.jh.common.share;

import android.content.Context;

/**
 * 分享到腾讯微博客户端
 */
public class ShareToTencentWB {

	public static void doShareToTencentWB(String title, String content, Context context) {
		ShareUtil.initShareIntent(context, "com.tencent.WBlog", title, content);
	}
}
