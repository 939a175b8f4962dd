/*
 * Contract for starting and stopping the message pull loop.
 */
package com.jh.common.messagecenter.protocal;

/**
 * 开始/停止从消息中心拉取消息（心跳）
 */
public interface GetMsgTask {
	public void startGet();

	public void stopGet();
}
