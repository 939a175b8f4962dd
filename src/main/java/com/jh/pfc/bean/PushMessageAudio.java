/*
 * Voice push message: the JSON "content" object parsed into an AudioInfo.
 */
package com.jh.pfc.bean;

import com.jh.ccp.bean.AudioInfo;

/**
 * 语音推送消息(msg的JSON)
 */
public class PushMessageAudio {
	private AudioInfo content;

	public AudioInfo getContent() {
		return content;
	}

	public void setContent(AudioInfo content) {
		this.content = content;
	}
}
