package com.jh.news.v4.newui;

import com.jh.news.com.message.AppMessage;

/**
 * 显示新闻提示
 *
 */
public interface ToastNewsDialogImpl {
	/**
	 * 来消息了
	 * @param message
	 */
	public void receivedNews(AppMessage message);

}
