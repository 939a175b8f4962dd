/*
 * Holds five strings for one order (commodity id, order id, app id, picture and commodity name),
 * each behind a plain getter and setter with no checks. Each field stays null until its setter
 * runs.
 */
package com.jh.publicwebviewcomponentinterface.dto;

public class OrderInformationDto {
	private String CommodityId;
	private String OrderId;
	private String AppId;
	private String Pic;
	private String CommodityName;
	public String getCommodityId() {
		return CommodityId;
	}
	public void setCommodityId(String commodityId) {
		CommodityId = commodityId;
	}
	public String getOrderId() {
		return OrderId;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public String getAppId() {
		return AppId;
	}
	public void setAppId(String appId) {
		AppId = appId;
	}
	public String getPic() {
		return Pic;
	}
	public void setPic(String pic) {
		Pic = pic;
	}
	public String getCommodityName() {
		return CommodityName;
	}
	public void setCommodityName(String commodityName) {
		CommodityName = commodityName;
	}
}
