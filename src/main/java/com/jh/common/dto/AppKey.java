/*
 * Plain holder for the QQ, Sina Weibo and WeiXin app keys sent by the server. Each getter returns
 * exactly what its setter last stored, or null if never set.
 */
package com.jh.common.dto;

/**
 * 服务器返回的各分享平台的 AppKey。
 */
public class AppKey {
	private String QQAppKey;
	private String SinaWeiboAppKey;
	private String WeiXinAppKey;

	public String getQQAppKey() {
		return QQAppKey;
	}

	public void setQQAppKey(String qQAppKey) {
		this.QQAppKey = qQAppKey;
	}

	public String getSinaWeiboAppKey() {
		return SinaWeiboAppKey;
	}

	public void setSinaWeiboAppKey(String sinaWeiboAppKey) {
		this.SinaWeiboAppKey = sinaWeiboAppKey;
	}

	public String getWeiXinAppKey() {
		return WeiXinAppKey;
	}

	public void setWeiXinAppKey(String weiXinAppKey) {
		this.WeiXinAppKey = weiXinAppKey;
	}
}
