/*
 * Read-only description of one part change: a status code, the part's id and name, its ordering
 * fields and a contributor flag; nothing here assigns the fields, which default to 0, null and
 * false.
 */
package com.jh.news.v4;

/**
 * 服务端返回的栏目变动：状态（新增/修改/删除）及栏目的新信息。
 */
public class EditPartInfo {

	private int Status;
	private String PartId;
	private String PartName;
	private int OrderStatus;
	private int OrderType;
	private int Order;
	private boolean IsContributor;

	public int getStatus() {
		return Status;
	}

	public String getPartId() {
		return PartId;
	}

	public String getPartName() {
		return PartName;
	}

	public int getOrderStatus() {
		return OrderStatus;
	}

	public int getOrderType() {
		return OrderType;
	}

	public int getOrder() {
		return Order;
	}

	public boolean isContributor() {
		return IsContributor;
	}

}
