/*
 * Serializable holder for a paper id, a list of group ids and an account type, each behind a plain
 * accessor.
 */
package com.jh.commercia.bean;

import java.io.Serializable;
import java.util.List;

public class PaperDto implements Serializable
{
    private String paperId;
    private List<String> groupIds;
    
    private int accountType;
    
	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public List<String> getGroupIds() {
		return groupIds;
	}

	public void setGroupIds(List<String> groupIds) {
		// Stores the caller's list itself, so later changes to that list show through getGroupIds.
		this.groupIds = groupIds;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

  
}
