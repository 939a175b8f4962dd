/*
 * Message body with a content string and an integer filetype that tells which kind of content it
 * carries.
 */
package com.jh.ccp.bean;

/**
 * 聊天消息体(msg的JSON)：内容和类型
 */
public class PushMessage {
	private String content;
	private int filetype;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getFiletype() {
		return filetype;
	}

	public void setFiletype(int filetype) {
		this.filetype = filetype;
	}
}
