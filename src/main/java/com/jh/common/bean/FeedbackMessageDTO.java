/*
 * Pushed reply holding an id and a subDate string. The getter and setter keep the lowercase s of
 * the field name.
 */
package com.jh.common.bean;

/**
 * 推送的意见反馈回复（User_Feedback 消息的内容）。
 */
public class FeedbackMessageDTO {
	// 回复人id
	private String Id;
	// 回复内容
	private String subDate;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getsubDate() {
		return subDate;
	}

	public void setsubDate(String subDate) {
		this.subDate = subDate;
	}
}
