package com.jh.contact.group.model;

import java.util.Date;
import java.util.List;

/**
 * 群通知消息
 */
public class GroupNoticeMessage {
	// 通知类型：普通通知、申请加入群、自己建群待审核
	public static final int messageType_default = 0;
	public static final int messageType_join_group = 1;
	public static final int messageType_self_build = 2;
	// 审批状态：拒绝、同意、未审批
	public static final int approveType_refuse = 0;
	public static final int approveType_agree = 1;
	public static final int approveType_default = 2;

	private String messageId;
	// 群id
	private String id;
	// 申请事件id
	private String eventId;
	// 所属登录用户
	private String ownerId;
	// 群名称
	private String name;
	private String headUrl;
	private String content;
	private Date messageTime;
	private int messageType;
	private int approveType;
	private String approveMessage;
	private boolean read;
	private int readStatus;
	private List<UData> uData;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(Date messageTime) {
		this.messageTime = messageTime;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public int getApproveType() {
		return approveType;
	}

	public void setApproveType(int approveType) {
		this.approveType = approveType;
	}

	public String getApproveMessage() {
		return approveMessage;
	}

	public void setApproveMessage(String approveMessage) {
		this.approveMessage = approveMessage;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public List<UData> getuData() {
		return uData;
	}

	public void setuData(List<UData> uData) {
		this.uData = uData;
	}
}
