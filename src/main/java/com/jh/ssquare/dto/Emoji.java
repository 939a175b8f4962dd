package com.jh.ssquare.dto;

/**
 * 表情：图片资源id、文字代码如[express_1]、描述名称资源id
 */
public class Emoji {
	private int id;
	private String character;
	private int name;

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

	public int getName() {
		return name;
	}

	public void setName(int name) {
		this.name = name;
	}
}
