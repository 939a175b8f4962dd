/*
 * One selectable interest with an id, a name and a checked flag. The flag defaults to false, and
 * its accessors are named isIsCheck and setIsCheck after the field.
 */
package com.jh.common.bean;

/**
 * 一项用户兴趣。
 */
public class UserInterestInfoDTO {
	private String InterestId;
	private String InterestName;
	// 是否已选
	private boolean IsCheck;

	public String getInterestId() {
		return InterestId;
	}

	public void setInterestId(String interestId) {
		this.InterestId = interestId;
	}

	public String getInterestName() {
		return InterestName;
	}

	public void setInterestName(String interestName) {
		this.InterestName = interestName;
	}

	public boolean isIsCheck() {
		return IsCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.IsCheck = isCheck;
	}
}
