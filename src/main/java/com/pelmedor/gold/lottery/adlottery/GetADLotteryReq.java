/*
 * Request fields for fetching an ad lottery: app id, user id and the IsAnnon flag. It is nested as
 * the dto field of GetADLotteryReqDto.
 */
package com.pelmedor.gold.lottery.adlottery;

public class GetADLotteryReq {
	private String AppId;
	private boolean IsAnnon;
	private String UserId;

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public boolean isIsAnnon() {
		return IsAnnon;
	}

	public void setIsAnnon(boolean isAnnon) {
		IsAnnon = isAnnon;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}
}
