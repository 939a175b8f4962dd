/*
 * Upload categories that the adapter maps to row icons.
 */
package com.jh.webviewcomponent.upload;

/**
 * 区分上传类型文件 枚举类
 */
public enum UploadFileType {
	file,       // 0 - 文件
	picture,    // 1  - 图片
	audio,      // 2 - 音频
	video       // 3 - 视频
}
