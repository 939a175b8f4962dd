package com.jh.chatPlatformInterface.interfaces;

/**
 * 未读消息数变更观察者
 * <p>
 * 类名：IUpdateMessageObserver.java
 * 
 */
public interface IUpdateMessageObserver {
	/**
	 * 更新消息和组数量
	 * <p>
	 * 方法名:updateMessage
	 */
	void updateMessage();
}
