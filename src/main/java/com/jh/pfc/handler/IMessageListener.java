/*
 * Collects the callback interfaces that the message handling code calls to report events: menu
 * updates, incoming news and text messages, a long-press menu choice on a chat message,
 * forwarding, read state and summaries, notifications and logo changes. Each nested interface is a
 * separate contract, so a listener implements only the ones it needs. None of them holds state.
 * They only pass message models, positions or counts to whoever registered.
 */
package com.jh.pfc.handler;

import com.jh.platformComponentInterface.model.MessageItemModel;
import com.jh.platformComponentInterface.model.MessageModel;

public interface IMessageListener {
	public interface IMenuLitener{
		public void onUpdataMenu();
	}
	public interface INewsMSGListener{
		public void onNewsMSG(MessageModel model);
		public void onTextMSG(MessageModel model, boolean fromPush);
	}
	/**
	 * 聊天界面长按薄消息框，弹出菜单操作接口
	 * 转发，复制，删除
	 *
	 */
	public interface OnMsgLongClickListener{
		public void onMsgLongClick(int position,int code);
	}
	/**
	 * 转发
	 *
	 */
	public interface OnMsgForwardListener{
		public void onMsgForward(MessageItemModel model);
	}
	/**消息监听接口，用来刷新消息界面
	 * @see #onMsgRead()
	 * @see #onClearNotifcation()
	 * onUpdateSummary
	 */
	public interface OnMsgReadListener{
		/**用户点击过该条消息，更新数据库消息为已读，同时refresh View*/
		public void onMsgRead();
		/**清空Notification，目前为对公号*/
		public void onClearNotifcation();
		/**更新纪录表中摘要，所有消息*/
		public void onUpdateSummary(MessageItemModel model);
	}
	/**
	 * 通知栏消息
	 *
	 */
	public interface OnMsgNotifcationListener{
		public void onMsgNotifcation(MessageItemModel model);

		public void onMsgNotifcationOffline(MessageItemModel model, int size);
	}
	public interface ILogoListener{
		/**
		 * Delivers a name together with the URL of its logo image.
		 */
		public void onLogo(String name,String logoUrl);
	}
}
