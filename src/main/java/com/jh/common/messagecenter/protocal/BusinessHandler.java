/*
 * setPacketId must be called first. process stamps the current ID on a new packet, fills it, hands
 * it to MessageClient synchronously and then returns it.
 */
package com.jh.common.messagecenter.protocal;

import com.jh.common.messagecenter.MessageClient;
import com.jh.common.messagecenter.MessagePacket;

import java.util.List;

/**
 * 业务消息（BUSI_MSG）：把数据包中的消息组成MessagePacket，交给MessageClient注册的所有handler
 */
public class BusinessHandler {
	/**
	 * Defaults to 0 and is reused by every later process call until it is set again.
	 */
	private long packetId;

	public void setPacketId(long packetId) {
		this.packetId = packetId;
	}

	public MessagePacket process(List<String> msgids, List<List> msgs, String appId, String msgType) {
		MessagePacket packet = new MessagePacket(packetId, appId, msgType);
		packet.addMessages(msgids, msgs);
		MessageClient.getInstance().notifyMessage(packet);
		return packet;
	}
}
