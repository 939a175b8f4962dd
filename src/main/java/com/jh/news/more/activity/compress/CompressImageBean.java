/*
 * Holds the outcome of preparing one image: the source path, the path of the file to use (the
 * source itself when nothing was re-encoded), a GUID name that keeps the source extension, the
 * pixel size and a failure flag. CompressImageUtill2 fills it in, and callers read it afterwards.
 */
package com.jh.news.more.activity.compress;

public class CompressImageBean {

	private String localPath;
	private String localPath_temp;
	private String localPath_guid;
	private int width;
	private int height;
	private boolean isfailed;

	public boolean isIsfailed() {
		return isfailed;
	}

	public void setIsfailed(boolean isfailed) {
		this.isfailed = isfailed;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getLocalPath_temp() {
		return localPath_temp;
	}

	public void setLocalPath_temp(String localPath_temp) {
		this.localPath_temp = localPath_temp;
	}

	public String getLocalPath_guid() {
		return localPath_guid;
	}

	public void setLocalPath_guid(String localPath_guid) {
		this.localPath_guid = localPath_guid;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * isfailed is left out of this text.
	 */
	@Override
	public String toString() {
		return "CompressImageBean [localPath=" + localPath + ", localPath_temp="
				+ localPath_temp + ", localPath_guid=" + localPath_guid
				+ ", width=" + width + ", height=" + height + "]";
	}
}
