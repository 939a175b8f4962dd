/*
 * Bean for one offline public-account message. Every field, including the send and create times,
 * is kept as a String, so any parsing or ordering by time is left to whoever reads it.
 */
package com.jh.pfc.handler;

/**
 * 离线公众号消息的一条：类型、id、内容、发送/创建时间、描述、标题
 */
public class PlatMsgEntity {
	private String msgtype;
	private String msgid;
	private String msg;
	private String sendtime;
	private String createtime;
	private String description;
	private String title;

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
