/*
 * Same events as UploadListener, each carrying the file path so one listener can follow every
 * upload at once.
 */
package com.jh.common.upload;

/**
 * 监听UpLoadService的所有上传，回调带上文件路径（有GUID时为GUID）
 */
public interface GlobalUploadListener {
	public void setUpAllSize(String filePath, float allSize);

	public void setUploadedSize(String filePath, float uploadedSize);

	public void success(String filePath, String uploadSrc);

	public void failed(String filePath, Exception e);
}
