/*
 * Callback for a video download: progress percentages, then either success with the chat entity or
 * failure.
 */
package com.jh.ccp.callback;

import com.jh.ccp.bean.ChatEntity;

/**
 * 视频下载进度和结果
 */
public interface VideoDownloadListener {

	/**
	 * @param pp 下载百分比
	 */
	public void update(int pp);

	public void success(ChatEntity entity);

	public void failed();
}
