/*
 * Pairs an image path with its time label; section groups items for StickyGridAdapter, starts at 0
 * and is set after construction.
 */
package com.jh.ccp.bean;

/**
 * 聊天图片墙中的一张图片：路径、日期(按日期分组)和所在分组
 */
public class GridItem {
	private String path;
	private String time;
	private int section;

	public GridItem(String path, String time) {
		this.path = path;
		this.time = time;
	}

	public String getPath() {
		return path;
	}

	public String getTime() {
		return time;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}
}
