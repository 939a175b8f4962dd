package com.jh.commercia.bean;

/**
 * 新闻作者：作者的用户ID
 */
public class ReturnAuthorIdDTO {

	private String UserId;

	public String getUserId() {
		return UserId;
	}

}
