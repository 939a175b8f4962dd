/*
 * Groups a message date string, a message id, a square id and a page count, with getters and
 * setters and no further logic.
 */
package com.jh.contact.domain;

public class ReqHistoryChatDTO {
	/**
	 * Kept as a string, not a Date, so its format is whatever the caller sets.
	 */
	private String msgDate;
	private String msgId;
	private String squareId;
	private int pageCount;

	public String getMsgDate() {
		return msgDate;
	}

	public void setMsgDate(String msgDate) {
		this.msgDate = msgDate;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	
	public String getSquareId() {
		return squareId;
	}

	public void setSquareId(String squareId) {
		this.squareId = squareId;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
