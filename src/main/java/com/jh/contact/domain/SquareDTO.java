/*
 * Serializable square record: owning user id, square id and app id, name, head image URL, welcome
 * text and description. It is a plain holder of strings with no logic, and every field stays null
 * until set.
 */
package com.jh.contact.domain;

import java.io.Serializable;

/**
 * 广场
 */
public class SquareDTO implements Serializable {
	/**
	 * No serialVersionUID is declared, so the computed one changes whenever the field set changes,
	 * which matters for instances kept in serialized form.
	 */
	private String userId;
	private String squareId;
	private String squareAppId;
	private String squareName;
	private String headUrl;
	private String welcome;
	private String description;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSquareId() {
		return squareId;
	}

	public void setSquareId(String squareId) {
		this.squareId = squareId;
	}

	public String getSquareAppId() {
		return squareAppId;
	}

	public void setSquareAppId(String squareAppId) {
		this.squareAppId = squareAppId;
	}

	public String getSquareName() {
		return squareName;
	}

	public void setSquareName(String squareName) {
		this.squareName = squareName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getWelcome() {
		return welcome;
	}

	public void setWelcome(String welcome) {
		this.welcome = welcome;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
