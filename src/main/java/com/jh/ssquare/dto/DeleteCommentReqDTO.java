/*
 * Inherits IUSInfoId and UserId from DeleteNoticeReqDTO and adds CometId.
 */
package com.jh.ssquare.dto;

/**
 * 删除评论请求（DelComment）
 */
public class DeleteCommentReqDTO extends DeleteNoticeReqDTO {
	private String CometId;

	public String getCometId() {
		return CometId;
	}

	public void setCometId(String cometId) {
		CometId = cometId;
	}
}
