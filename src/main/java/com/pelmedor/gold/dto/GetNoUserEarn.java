/*
 * A wrapper whose Data field carries a list of plain code strings.
 */
package com.pelmedor.gold.dto;

import java.util.List;

/**
 * 未玩过的赚金币项的code列表
 */
public class GetNoUserEarn {
	private List<String> Data;

	public List<String> getData() {
		return Data;
	}

	public void setData(List<String> data) {
		Data = data;
	}
}
