/*
 * Notification message with public app id, title and content fields, read and written directly.
 */
package com.jh.common.bean;

import java.io.Serializable;

/**
 * 通知栏消息：随 Intent 传递，所以可序列化。
 */
public class MsgNote implements Serializable {
	public String appid;
	public String title;
	public String content;
}
