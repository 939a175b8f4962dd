/*
 * Describes one custom web-page tab owned by the advertisement component. It holds a display name,
 * the URL the tab opens, a relation id, two integer ordering values and an icon type code. Because
 * it implements Serializable, a tab can be passed through Java serialization, for example as an
 * Intent extra.
 */
package com.norradex.publicAdvertisementInterface.bean;

import java.io.Serializable;

/**
 * 广告组件自己的自定义网页页签
 */
public class CusTomTable_AD implements Serializable {
	private String Name;
	private String HrefUrl;
	private String RelationId;
	private int Order;
	private int BgOrder;
	private int CusTomIconType;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getHrefUrl() {
		return HrefUrl;
	}

	public void setHrefUrl(String hrefUrl) {
		HrefUrl = hrefUrl;
	}

	public String getRelationId() {
		return RelationId;
	}

	public void setRelationId(String relationId) {
		RelationId = relationId;
	}

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		Order = order;
	}

	public int getBgOrder() {
		return BgOrder;
	}

	public void setBgOrder(int bgOrder) {
		BgOrder = bgOrder;
	}

	public int getCusTomIconType() {
		return CusTomIconType;
	}

	public void setCusTomIconType(int cusTomIconType) {
		CusTomIconType = cusTomIconType;
	}
}
