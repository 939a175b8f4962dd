/*
 * Read-only owner record; check OwnerType before deciding which kind of ID OwnerId holds.
 */
package com.jh.common.org;

/**
 * 应用的拥有者：OwnerType 0 为个人，其他为组织；OwnerId 为拥有者的用户ID或组织ID
 */
public class AppIdOwnerIdTypeDTO {
	private int OwnerType;
	private String OwnerId;

	public int getOwnerType() {
		return OwnerType;
	}

	public String getOwnerId() {
		return OwnerId;
	}
}
