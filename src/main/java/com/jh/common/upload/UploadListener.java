/*
 * Callbacks for one upload: total size, progress, then success with the download address or
 * failure with its exception.
 */
package com.jh.common.upload;

/**
 * 上传回调，在主线程执行
 */
public interface UploadListener {
	/**
	 * 文件总大小（字节）
	 */
	public void setUpAllSize(float allSize);

	/**
	 * 已上传的大小（字节）
	 */
	public void setUploadedSize(float uploadedSize);

	/**
	 * @param filePath 文件路径（有GUID时为GUID）
	 * @param uploadSrc 上传后文件的下载地址
	 */
	public void success(String filePath, String uploadSrc);

	/**
	 * filePath follows the same rule as in success; e carries the cause of the failure.
	 */
	public void failed(String filePath, Exception e);
}
