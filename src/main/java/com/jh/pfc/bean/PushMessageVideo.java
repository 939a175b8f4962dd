/*
 * Video push message: the JSON "content" object parsed into a VideoInfo.
 */
package com.jh.pfc.bean;

import com.jh.ccp.bean.VideoInfo;

/**
 * 视频推送消息(msg的JSON)
 */
public class PushMessageVideo {
	private VideoInfo content;

	public VideoInfo getContent() {
		return content;
	}

	public void setContent(VideoInfo content) {
		this.content = content;
	}
}
