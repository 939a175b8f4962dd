package com.jh.ssquare.dto;

/**
 * 删除评论请求（DelComment）
 */
public class DeleteCommentReqDTO {
	private String CometId;
	private String IUSInfoId;
	private String UserId;

	public String getCometId() {
		return CometId;
	}

	public void setCometId(String cometId) {
		CometId = cometId;
	}

	public String getIUSInfoId() {
		return IUSInfoId;
	}

	public void setIUSInfoId(String iUSInfoId) {
		IUSInfoId = iUSInfoId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}
}
