package com.jh.news.limit.dto;

/**
 * 应用的拥有者（付费文章的收款方）
 */
public class AppCreatorDTO {
	private int OwnerType;
	private String OwnerId;

	public String getOwnerId() {
		return OwnerId;
	}

	public void setOwnerId(String ownerId) {
		OwnerId = ownerId;
	}
}
