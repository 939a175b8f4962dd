/*
 * Holder for UploadFileInner, which pairs a local file path with a URL. The outer class has no
 * fields, and an inner instance can only be created through an outer one.
 */
package com.jh.ccp.bean;

/**
 * 待上传的文件
 */
public class UploadFile {

	public class UploadFileInner {
		private String filePath;
		private String fileUrl;

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public String getFileUrl() {
			return fileUrl;
		}

		public void setFileUrl(String fileUrl) {
			this.fileUrl = fileUrl;
		}
	}
}
