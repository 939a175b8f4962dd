/*
 * Single-method listener that implementers use to react to incoming recommendation messages.
 */
package com.jh.news.v4.newui;

/**
 * 收到推荐/评论消息时通知界面显示小红点。
 */
public interface RecommentsDotImpl {

	public void receivedRecomments();

}
