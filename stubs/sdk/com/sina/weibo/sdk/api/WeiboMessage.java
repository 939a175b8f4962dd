// Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk), which no registry serves: only the
// members the app calls. There is no Weibo client to talk to, so the API reports it as not installed.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public TextObject mediaObject;
}
