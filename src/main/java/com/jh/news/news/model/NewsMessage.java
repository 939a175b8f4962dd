/*
 * Copies the id and content out of a JHMessage at construction; both are read-only afterwards.
 */
package com.jh.news.news.model;

import com.jh.common.messagecenter.JHMessage;

/** 收到的推送消息（存入消息库） */
public class NewsMessage {

	private String messageId;
	private String content;

	public NewsMessage(JHMessage msg) {
		this.messageId = msg.getMessageId();
		this.content = msg.getContent();
	}

	public String getMessageId() {
		return messageId;
	}

	public String getContent() {
		return content;
	}

}
