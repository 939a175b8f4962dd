package com.jh.ccp.bean;

/**
 * 表情：图片资源id和对应的文字
 */
public class ChatEmoji {
	private int id;
	private String character;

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
}
