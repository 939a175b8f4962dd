package com.jh.ssquareinterfacecomponent.callback;

/**
 * 推送消息接口
 * 
 * @Description 广场内容区里推送的相关接口
 */
public interface IMessageHandler {
	/**
	 * 是否有新消息
	 */
	public abstract void hasNewMessage();
}
