/*
 * Paging request for GetGoldAcountList: fromIndex is the start offset and count is the page size.
 * Both are plain ints with no checks here.
 */
package com.pelmedor.gold.dto;

/**
 * 获取交易记录的请求
 */
public class GoldAcountReqDto {
	private String ownerId;
	private int fromIndex;
	private int count;

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public int getFromIndex() {
		return fromIndex;
	}

	public void setFromIndex(int fromIndex) {
		this.fromIndex = fromIndex;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
