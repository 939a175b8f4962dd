/*
 * Declares one callback that hands an AppMessage to its implementer.
 */
package com.jh.commercia.task.interfac;

import com.jh.commercia.bean.AppMessage;

//通知栏点击广播接口--消息
public interface ToastNewsDialogImpl {
	void receivedNews(AppMessage appMessage);
}
