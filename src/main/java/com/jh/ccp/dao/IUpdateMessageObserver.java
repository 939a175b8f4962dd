/*
 * Callback interface whose implementers are notified through one no-argument method.
 */
package com.jh.ccp.dao;

/**
 * 消息更新回调接口
 */

public interface IUpdateMessageObserver {
	void updateMessage();
}
