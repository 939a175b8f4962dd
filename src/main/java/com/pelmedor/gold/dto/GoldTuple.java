/*
 * A wrapper whose Data field carries the list of GoldTupleDTO earning items.
 */
package com.pelmedor.gold.dto;

import java.util.List;

public class GoldTuple {
	private List<GoldTupleDTO> Data;

	public List<GoldTupleDTO> getData() {
		return Data;
	}

	public void setData(List<GoldTupleDTO> data) {
		Data = data;
	}
}
