/*
 * Read-only holder for the start-page reply that AboutService parses; it has getters only.
 */
package com.jh.common.about.service;

/**
 * 应用方案的启动页信息：主题样式和启动图地址
 */
public class AppPackFaceStartImgDTO {
	/** 主题样式 1-5 */
	private short FaceStyle;
	/** 启动图地址 */
	private String StartPageUrl;

	public short getFaceStyle() {
		return FaceStyle;
	}

	public String getStartPageUrl() {
		return StartPageUrl;
	}
}
