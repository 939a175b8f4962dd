/*
 * Serializable wrapper holding the bound-account list, so the whole list can be passed as one
 * extra.
 */
package com.pelmedor.gold.cash;

import java.io.Serializable;
import java.util.List;

/**
 * 绑定的提现账号列表
 */
public class AccountsListInfoDTO implements Serializable {
	private List<AccountDTO> Data;

	public List<AccountDTO> getData() {
		return Data;
	}

	public void setData(List<AccountDTO> data) {
		Data = data;
	}
}
