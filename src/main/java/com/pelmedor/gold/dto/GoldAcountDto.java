/*
 * One trade row as returned by GetGoldAcountList. It has the same four fields as TradeDetailDTO,
 * but no conversion between the two is defined here.
 */
package com.pelmedor.gold.dto;

import java.util.Date;

/**
 * 一条金币交易
 */
public class GoldAcountDto {
	private Date Time;
	private long Gold;
	private String OtherSide;
	private String Description;

	public Date getTime() {
		return Time;
	}

	public void setTime(Date time) {
		Time = time;
	}

	public long getGold() {
		return Gold;
	}

	public void setGold(long gold) {
		Gold = gold;
	}

	public String getOtherSide() {
		return OtherSide;
	}

	public void setOtherSide(String otherSide) {
		OtherSide = otherSide;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}
}
