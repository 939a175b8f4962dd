/*
 * Holds IUSInfoId, SupportId and UserId as plain strings. It stands alone instead of extending
 * DeleteNoticeReqDTO, so changes to that type do not reach it.
 */
package com.jh.ssquare.dto;

/**
 * 取消赞请求（DelSupport）
 */
public class DeleteSupportReqDTO {
	private String IUSInfoId;
	private String SupportId;
	private String UserId;

	public String getIUSInfoId() {
		return IUSInfoId;
	}

	public void setIUSInfoId(String iUSInfoId) {
		IUSInfoId = iUSInfoId;
	}

	public String getSupportId() {
		return SupportId;
	}

	public void setSupportId(String supportId) {
		SupportId = supportId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}
}
