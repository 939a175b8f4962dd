package com.jh.webviewcomponent.video;

/**
 * 视频文件信息（录像时fileSize存秒数）
 */
public class VideoFileInfo {
	private String fileName;
	private String fileLocalPath;
	private String fileNetUrl;
	private float fileSize;
	private String fileType;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileLocalPath() {
		return fileLocalPath;
	}

	public void setFileLocalPath(String fileLocalPath) {
		this.fileLocalPath = fileLocalPath;
	}

	public String getFileNetUrl() {
		return fileNetUrl;
	}

	public void setFileNetUrl(String fileNetUrl) {
		this.fileNetUrl = fileNetUrl;
	}

	public float getFileSize() {
		return fileSize;
	}

	public void setFileSize(float fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
}
