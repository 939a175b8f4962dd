/*
 * Mutable record of one file going through upload: names and paths, the type both as a string and
 * as UploadFileType, and progress as fileUploadSize against fileSize. Nothing here changes the
 * fields by itself; the uploader sets each one, and a new instance starts in the waiting state,
 * -1.
 */
package com.jh.webviewcomponent.upload;

/**
 * 一个要上传的文件及其上传状态
 */
public class UploadFileInfo {
	private String fileName;
	private String fileLocalPath;
	private String fileRealPath;
	private String fileNetUrl;
	private String fileType;
	private float fileSize;
	/**
	 * Amount sent so far, in the same unit as fileSize; e.g. 250 of 1000 means 25% done.
	 */
	private float fileUploadSize;
	// -1等待，0上传中，1完成
	private int uploadStatus = -1;
	private UploadFileType uploadFileType;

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

	public String getFileRealPath() {
		return fileRealPath;
	}

	public void setFileRealPath(String fileRealPath) {
		this.fileRealPath = fileRealPath;
	}

	public String getFileNetUrl() {
		return fileNetUrl;
	}

	public void setFileNetUrl(String fileNetUrl) {
		this.fileNetUrl = fileNetUrl;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public float getFileSize() {
		return fileSize;
	}

	public void setFileSize(float fileSize) {
		this.fileSize = fileSize;
	}

	public float getFileUploadSize() {
		return fileUploadSize;
	}

	public void setFileUploadSize(float fileUploadSize) {
		this.fileUploadSize = fileUploadSize;
	}

	public int getUploadStatus() {
		return uploadStatus;
	}

	public void setUploadStatus(int uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	public UploadFileType getUploadFileType() {
		return uploadFileType;
	}

	public void setUploadFileType(UploadFileType uploadFileType) {
		this.uploadFileType = uploadFileType;
	}
}
