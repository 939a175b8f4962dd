/*
 * Serializable bean pairing a device path with a network address; webUrl stays null until
 * assigned, and with the fixed serialVersionUID, a renamed field deserializes as null instead of
 * failing.
 */
package com.jh.webviewcomponent.imgselect.dto;

import java.io.Serializable;

/**
 * 一张已选图片：本地路径和上传后的网络地址
 */
public class SelectImgDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String localUrl;
	private String webUrl;

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
}
