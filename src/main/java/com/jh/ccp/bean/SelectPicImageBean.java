/*
 * One folder in the image picker: its name, its image count and the path of its cover image,
 * filled in by SelectPicActivity after scanning.
 */
package com.jh.ccp.bean;

/**
 * 选图时的一个相册：名称、数量、封面
 */
public class SelectPicImageBean {
	private String folderName;
	private int imageCounts;
	private String topImagePath;

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public int getImageCounts() {
		return imageCounts;
	}

	public void setImageCounts(int imageCounts) {
		this.imageCounts = imageCounts;
	}

	public String getTopImagePath() {
		return topImagePath;
	}

	public void setTopImagePath(String topImagePath) {
		this.topImagePath = topImagePath;
	}
}
