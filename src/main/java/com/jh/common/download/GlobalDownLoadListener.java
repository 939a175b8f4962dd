/*
 * Adds size callbacks to DownloadListener that name each download by its url or guid, so one
 * listener can follow several downloads at once.
 */
package com.jh.common.download;

/**
 * 监听DownloadService的所有下载，进度回调带上下载地址
 */
public interface GlobalDownLoadListener extends DownloadListener {
	public void setDownloadAllSize(String url_or_Guid, float allSize);

	public void setDownloadedSize(String url_or_Guid, float downloadedSize);
}
