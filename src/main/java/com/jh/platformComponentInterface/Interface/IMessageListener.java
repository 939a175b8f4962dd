/*
 * Groups the nested callback interfaces used by the messaging contracts. IMessageHandler takes the
 * logo, news and notification listeners, and IInterface takes the read and forward listeners.
 * Callbacks carry either a MessageModel or a MessageItemModel.
 */
package com.jh.platformComponentInterface.Interface;

import com.jh.platformComponentInterface.model.MessageItemModel;
import com.jh.platformComponentInterface.model.MessageModel;

public interface IMessageListener {
	
	public interface IMenuLitener{
		/**
		 * 更新menu资源
		 */
		public void onUpdataMenu();
	} 
	
	/**
	 *	
	 *公司照片回调
	 */
	public interface ILogoListener{
		public void onLogo(String messageId ,String logo);
	}
	
	/**
	 * 更新自定义消息框架
	 *
	 */
	public interface INewsMSGListener{
		
		/**
		 * 文字 图片 视频 链接回调
		 * @param messageModel
		 */
		public void onNewsMSG(MessageModel messageModel);
		
		/**
		 * Unlike onNewsMSG, this variant also receives the isRefall flag.
		 */
		public void onTextMSG(MessageModel messageModel,boolean isRefall);
	}

	/**
	 * 长按手势
	 *
	 */
	public interface OnMsgLongClickListener {
		
		public void onMsgLongClick(int pisition,int ontensity);
	}
	
	
	public interface OnMsgForwardListener {
		
		public void onMsgForward(MessageItemModel messageItemModel);
	}
	
	/**
	 * 弹框内容回调
	 *
	 */
	public interface OnMsgNotifcationListener {
		
		/**
		 * The offline variant below adds an int state alongside the same MessageItemModel.
		 */
		public void onMsgNotifcation(MessageItemModel messageItemModel);
		
		/**
		 * 用于普通接口
		 * @param messageItemModel
		 */
		public void onMsgNotifcationOffline(MessageItemModel messageItemModel,int mOnLineSate);
	}
	
	/**
	 * 针对企业号读取回调
	 *
	 */
	public interface OnMsgReadListener {
		
		/**
		 * 消息接收监听
		 */
		public void onMsgRead();
		
		/**
		 * Among the read callbacks, only this one carries a MessageItemModel.
		 */
		public void onUpdateSummary(MessageItemModel messageItemModel);
		
		public void onClearNotifcation();
		
	}
	
}
