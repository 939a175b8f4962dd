/*
 * Immutable ID and content pair; MessagePacket.addMessages builds one per accepted entry, taking
 * the content from String.valueOf.
 */
package com.jh.common.messagecenter;

/**
 * 消息中心推送的一条消息，content为消息体（通常是json）
 */
public class JHMessage {
	private String messageId;
	private String content;

	public JHMessage(String messageId, String content) {
		this.messageId = messageId;
		this.content = content;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getContent() {
		return content;
	}
}
