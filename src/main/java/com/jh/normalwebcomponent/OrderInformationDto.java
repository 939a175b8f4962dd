/*
 * Plain data holder for one order item: order ID, commodity ID, app ID, commodity name and
 * picture. Each field is exposed through an unchecked getter and setter, and the fields start as
 * null until they are set.
 */
package com.jh.normalwebcomponent;

public class OrderInformationDto {
	/** 订单详情ID **/
	private String OrderId;
	/** 商品资料 ID **/
	private String CommodityId;
	/** 配置在优店上的App ID **/
	private String AppId;
	/** 商品名称 **/
	private String CommodityName;
	/** 商品图片 **/
	private String Pic;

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
