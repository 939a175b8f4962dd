/*
 * Returned by getGoldSummary. Data holds the AccountSummaryDTO and ExtBag holds extra DynamicDTO
 * key/value entries.
 */
package com.pelmedor.gold.dto;

import java.util.List;

public class GoldSummaryDTO {
	private AccountSummaryDTO Data;
	private List<DynamicDTO> ExtBag;

	public AccountSummaryDTO getData() {
		return Data;
	}

	public void setData(AccountSummaryDTO data) {
		Data = data;
	}

	public List<DynamicDTO> getExtBag() {
		return ExtBag;
	}

	public void setExtBag(List<DynamicDTO> extBag) {
		ExtBag = extBag;
	}
}
