/*
 * Two read-only strings, store name and owner id, that stay null until filled.
 */
package com.jh.paymentcomponent.web.ali;

/**
 * 店铺应用的名称和所有者（收款人）
 */
public class StoreOwnerInfo {
	private String Name;
	private String OwnerId;

	public String getName() {
		return Name;
	}

	public String getOwnerId() {
		return OwnerId;
	}
}
