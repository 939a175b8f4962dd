/*
 * Serializable bean for one message and its list of MessageItemModel parts. Its only logic is
 * compareTo, which orders messages by createtime so that lists of them sort oldest first.
 */
package com.jh.platformComponentInterface.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 一条消息，itemModels为它的各项内容
 */
public class MessageModel implements Serializable, Comparable<MessageModel> {
	private static final long serialVersionUID = 1L;


	private String ownerId;
	private String msgId;
	private int msgType;
	private Date createtime;
	private Date sendtime;
	/**
	 * count is set separately and is not derived from the size of itemModels.
	 */
	private List<MessageItemModel> itemModels;
	/**
	 * 消息中的内容项数
	 */
	private int count;

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public Date getSendtime() {
		return sendtime;
	}

	public void setSendtime(Date sendtime) {
		this.sendtime = sendtime;
	}

	public List<MessageItemModel> getItemModels() {
		return itemModels;
	}

	public void setItemModels(List<MessageItemModel> itemModels) {
		this.itemModels = itemModels;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * 按创建时间由早到晚排序
	 */
	@Override
	public int compareTo(MessageModel another) {
		// A null createtime sorts before any date, and two nulls compare equal; for example, null
		// against a set date gives -1, and the reverse gives 1.
		if (createtime == null || another.createtime == null) {
			return createtime == another.createtime ? 0 : (createtime == null ? -1 : 1);
		}
		return createtime.compareTo(another.createtime);
	}
}
