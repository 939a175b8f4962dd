/*
 * An outer wrapper that nests a GetADLotteryReq under the field name dto.
 */
package com.pelmedor.gold.lottery.adlottery;

public class GetADLotteryReqDto {
	private GetADLotteryReq dto;

	public GetADLotteryReq getDto() {
		return dto;
	}

	public void setDto(GetADLotteryReq dto) {
		this.dto = dto;
	}
}
