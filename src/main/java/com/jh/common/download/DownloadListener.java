/*
 * Per-download callbacks. DownloadService passes sizes in bytes, and the total is -1 when the
 * server sends no length.
 */
package com.jh.common.download;

/**
 * 下载回调，在主线程执行
 */
public interface DownloadListener {
	/**
	 * 文件总大小（字节）
	 */
	public void setDownAllSize(float downLoadAllSize);

	/**
	 * 已下载的大小（字节）
	 */
	public void setDownloadedSize(float downloadedSize);

	public void success(String srcUrl, String saveLocation);

	public void failed(String srcUrl, Exception e);
}
