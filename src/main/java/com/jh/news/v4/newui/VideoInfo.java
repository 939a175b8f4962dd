/*
 * Subclass of the chat VideoInfo that adds only its own serialVersionUID.
 */
package com.jh.news.v4.newui;

/**
 * 本地视频信息：路径、缩略图、时长、大小，同聊天的视频信息。
 */
public class VideoInfo extends com.jh.ccp.bean.VideoInfo {

	private static final long serialVersionUID = 1L;

}
