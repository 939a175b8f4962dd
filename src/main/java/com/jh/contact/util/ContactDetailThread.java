/*
 * Copies a chat message when it is constructed and, when BaseTask runs it, inserts that copy
 * through the ContactDetailHelper singleton.
 */
package com.jh.contact.util;

import com.jh.app.util.BaseTask;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.exception.JHException;

public class ContactDetailThread extends BaseTask {

	private ChatMsgEntity chatMsgEntity;
	
	public ContactDetailThread(ChatMsgEntity chatMsgEntity){
		try{
			// If cloning fails, the field stays null and doTask skips the insert.
			this.chatMsgEntity = (ChatMsgEntity)chatMsgEntity.clone();
		}catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doTask() throws JHException {
		if(chatMsgEntity!=null){
			ContactDetailHelper.getInstance().insert(chatMsgEntity);
		}
	}
	
}
