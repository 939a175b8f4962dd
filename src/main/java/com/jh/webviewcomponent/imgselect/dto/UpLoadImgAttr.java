/*
 * Serializable pair of pixel limits from the page; both default to 0, which means no limit, so an
 * unset attribute leaves the size unrestricted.
 */
package com.jh.webviewcomponent.imgselect.dto;

import java.io.Serializable;

/**
 * 网页要求的上传图片尺寸，0表示不限
 */
public class UpLoadImgAttr implements Serializable {
	private static final long serialVersionUID = 1L;
	private int imgWidth;
	private int imgHeight;

	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}
}
