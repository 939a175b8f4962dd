/*
 * Keeps one eagerly created shared handler that forwards each pushed packet id to the single
 * registered ContactCallBack, with null as the second argument.
 */
package com.jh.contact.messageHandler;

import com.jh.publicContactinterface.callback.ContactCallBack;

/**
 * 消息回调处理
 *
 */
public class ContactHandler {
	private static ContactHandler instance = new ContactHandler();
	private ContactCallBack callBack;
	private ContactHandler() {
	}

	public static ContactHandler getInstance() {
		return instance;
	}
	/**
	 * With no callback registered, the packet id is dropped.
	 */
	public void process(long packId){
		if(callBack!=null){
			callBack.call(packId,null);
		}
	}
	public void setCallBack(ContactCallBack callBack) {
		this.callBack = callBack;
	}
}
