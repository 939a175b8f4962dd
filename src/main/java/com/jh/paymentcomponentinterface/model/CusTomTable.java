/*
 * Serializable and fully mutable description of one custom web tab, with a getter and setter for
 * every field; the int fields default to 0 and the strings to null.
 */
package com.jh.paymentcomponentinterface.model;

import java.io.Serializable;

/**
 * 自定义网页页签：名称、网址、关联的应用，页签的顺序、背景和图标类型，以及返回键调用的js方法名
 */
public class CusTomTable implements Serializable {
	private String Name;
	private String HrefUrl;
	private String RelationId;
	/**
	 * Order and BgOrder are plain ints with no range checks in this class.
	 */
	private int Order;
	private int BgOrder;
	private int CusTomIconType;
	private String ClassName;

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

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		ClassName = className;
	}
}
