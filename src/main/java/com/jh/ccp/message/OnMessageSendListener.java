/*
 * Declares one callback that receives a ChatEntity to report an update on a sent message.
 */
package com.jh.ccp.message;

import com.jh.ccp.bean.ChatEntity;

public interface OnMessageSendListener {
	void update(ChatEntity entity);

}
