/*
 * Picture push message: the JSON "content" object parsed into a PictrueInfo.
 */
package com.jh.pfc.bean;

import com.jh.ccp.bean.PictrueInfo;

/**
 * 图片推送消息(msg的JSON)
 */
public class PushMessagePic {
	private PictrueInfo content;

	public PictrueInfo getContent() {
		return content;
	}

	public void setContent(PictrueInfo content) {
		this.content = content;
	}
}
