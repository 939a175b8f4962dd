package com.jh.ssquareinterfacecomponent.interfaces;

import com.jh.ssquareinterfacecomponent.callback.IMessageHandler;

/**
 * 小红点的功能相关接口
 * 
 */
public interface IRedPointManager
{
    /**
     * 是否有新消息
     */
    boolean hasMessage();

    /**
     * 设置有新消息回调接口
     * 
     * @param callback
     */
    void setMessageHandler(IMessageHandler callback);

    /**
     * 获取未读消息条数
     */
    int getMessageCount();
}
