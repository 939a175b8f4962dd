package com.jh.publicContactinterface.callback;

/**生活圈/好友通知消息提醒接口*/
public interface IContactRemindCallback {

	/**返回生活圈/好友通知消息提醒接口*/
	void hasNewMessage(int num);
}
