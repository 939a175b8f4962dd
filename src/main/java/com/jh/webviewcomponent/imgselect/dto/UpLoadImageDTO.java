/*
 * Serializable pair of paths: localUrl is the picture as chosen, uploadUrl the processed file that
 * is actually sent, which may be a separate file or the same path overwritten.
 */
package com.jh.webviewcomponent.imgselect.dto;

import java.io.Serializable;

/**
 * 一张要上传的图片：原图路径和处理（压缩）后实际上传的文件路径
 */
public class UpLoadImageDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String localUrl;
	private String uploadUrl;

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}
}
