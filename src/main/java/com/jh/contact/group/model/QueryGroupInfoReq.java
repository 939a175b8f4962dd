/*
 * Request bean carrying only the square id for a group info query.
 */
package com.jh.contact.group.model;

public class QueryGroupInfoReq {
	private String squareId;

	public String getSquareId() {
		return squareId;
	}

	public void setSquareId(String squareId) {
		this.squareId = squareId;
	}
	
}
