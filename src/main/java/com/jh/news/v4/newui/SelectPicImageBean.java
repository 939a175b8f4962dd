package com.jh.news.v4.newui;

/**
 * 本地视频按文件夹分组：文件夹名、数量、封面图片路径。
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

	public void setImageCounts(int imageCounts) {
		this.imageCounts = imageCounts;
	}

	public void setTopImagePath(String topImagePath) {
		this.topImagePath = topImagePath;
	}

}
