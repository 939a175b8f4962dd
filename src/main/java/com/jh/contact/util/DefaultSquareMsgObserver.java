/*
 * Implements MessageObserver with an onMessage that returns false on every path, including a null
 * list. For a list of at most one body, it reads the square id and the current user id.
 */
package com.jh.contact.util;

import com.jh.common.bean.ContextDTO;
import com.jh.publicContactinterface.callback.MessageObserver;
import com.jh.publicContactinterface.model.MessageBody;

import java.util.List;

/**
 * Description: 默认的广场消息观察者
 */
public class DefaultSquareMsgObserver implements MessageObserver{

	@Override
	public boolean onMessage(List<MessageBody> bodys) {
		if (bodys != null && bodys.size() <= 1) {
			for (final MessageBody messageBody : bodys) {
				messageBody.getSquareId();
				ContextDTO.getCurrentUserId();
			}
			return false;
		}
		return false;
	}

}
