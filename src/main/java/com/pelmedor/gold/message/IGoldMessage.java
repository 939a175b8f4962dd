package com.pelmedor.gold.message;

/**
 * 金币消息的处理
 */
public interface IGoldMessage {
	/**
	 * @param type 消息类型(TF 转账，WDP 提现通过，WDR 提现不通过，其他为应用code)
	 * @param content 消息内容
	 */
	public void handleMessage(String type, String content);
}
