/*
 * Tracks files for upload: a list of entries, each with a local path, urls and a GUID made at
 * construction, plus a separately set count.
 */
package com.jh.ssquare.dto;

import com.jh.util.GUID;

import java.util.ArrayList;
import java.util.List;

public class UploadFile {
	/**
	 * No setter; callers add entries through the live list getUploadList returns.
	 */
	private List<UploadFileInner> uploadList=new ArrayList<UploadFileInner>();
	
	public List<UploadFileInner> getUploadList() {
		return uploadList;
	}
	/**
	 * Not tied to uploadList size.
	 */
	private int uploadCount;

	public int getUploadCount() {
		return uploadCount;
	}
	public void setUploadCount(int uploadCount) {
		this.uploadCount = uploadCount;
	}
	/**
	 * Non-static, so entries are built as outer.new UploadFileInner().
	 */
	public class UploadFileInner {

		private String filePath;
		private String fileUrl;
		public String getFileThumbUrl() {
			return fileThumbUrl;
		}

		public void setFileThumbUrl(String fileThumbUrl) {
			this.fileThumbUrl = fileThumbUrl;
		}

		private String fileThumbUrl;

		public String getGuid() {
			return guid;
		}

		private String guid;

		/**
		 * The guid is set only here and has no setter.
		 */
		public UploadFileInner() {

			this.guid = GUID.getGUID();

		}

		public String getFileUrl() {
			return fileUrl;
		}

		public void setFileUrl(String fileUrl) {
			this.fileUrl = fileUrl;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}
	}
}
