package com.jh.publicContactinterface.callback;

import com.jh.publicContactinterface.model.MessageBody;

import java.util.List;

/**
 * 消息到达时回调订阅者方法。
 */
public interface MessageObserver {
    /**
     * @param messageBodies 消息。一个或多个
     * @return 当前订阅者是否消费了这个消息。
     */
	boolean onMessage(List<MessageBody> messageBodies);
}
