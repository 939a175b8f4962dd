package com.jh.news.author.model;

import com.jh.common.bean.ReturnInfo;

/**
 * GetAuthorsByNewsId 的返回：{IsSuccess, Message, Data: {UserId, OrgId}}
 */
public class GetAuthorReturnInfo extends ReturnInfo {
	private AuthorIdDTO Data;

	public AuthorIdDTO getData() {
		return Data;
	}

	public void setData(AuthorIdDTO data) {
		Data = data;
	}

	/**
	 * 文章作者的用户ID和组织ID
	 */
	public static class AuthorIdDTO {
		private String UserId;
		private String OrgId;

		public String getUserId() {
			return UserId;
		}

		public void setUserId(String userId) {
			UserId = userId;
		}
	}
}
