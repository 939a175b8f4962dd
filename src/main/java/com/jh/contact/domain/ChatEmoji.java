/*
 * One emoji entry: drawable resource id, its text character and a face name; an id of 0 is what
 * FaceAdapter shows as an empty cell.
 */
package com.jh.contact.domain;

/**
 * 表情：资源id和表情文字
 */
public class ChatEmoji {
	/**
	 * Drawable resource id, 0 until set.
	 */
	private int id;
	private String character;
	private String faceName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getFaceName() {
		return faceName;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}
}
