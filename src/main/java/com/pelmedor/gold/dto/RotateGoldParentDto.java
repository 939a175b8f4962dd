/*
 * A wrapper whose Data field carries the list of RotateGoldDto recharge options.
 */
package com.pelmedor.gold.dto;

import java.util.List;

public class RotateGoldParentDto {
	private List<RotateGoldDto> Data;

	public List<RotateGoldDto> getData() {
		return Data;
	}

	public void setData(List<RotateGoldDto> data) {
		Data = data;
	}
}
