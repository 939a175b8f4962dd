/*
 * Single-method callback type for the asynchronous AppKey lookup.
 */
package com.jh.common.minterface;

import com.jh.common.dto.AppKey;

/**
 * 从服务端获取分享用的第三方AppId后的回调，获取失败时appKey为null
 */
public interface IGetAppId {
	public void getAppId(AppKey appKey);
}
