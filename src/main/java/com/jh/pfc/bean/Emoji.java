package com.jh.pfc.bean;

/**
 * 表情：图片资源id、文字、名称资源id
 */
public class Emoji {
	private Integer id = 0;
	private String character;
	private Integer name;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public Integer getName() {
		return name;
	}

	public void setName(Integer name) {
		this.name = name;
	}
}
