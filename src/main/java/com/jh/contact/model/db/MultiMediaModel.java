/*
 * Plain mutable holder that pairs a message id with a remote url, a local file path and an integer
 * type. It has no logic: each getter returns what the matching setter last stored.
 */
package com.jh.contact.model.db;

/**
 * 多媒体文件本地映射：消息id、远程url、本地路径、类型
 */
public class MultiMediaModel {
	private String msgid;
	private String url;
	private String path;
	/**
	 * Defaults to 0 until setType is called.
	 */
	private int type;

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
