/*
 * Groups the messages of one received data packet with its packet ID, app ID, message type and
 * optional product types. addMessages fills the list from parallel ID and body lists, and
 * getMessages hands out that same live list, so any change made through it changes the packet.
 */
package com.jh.common.messagecenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个socket数据包中的业务消息
 * packetId为jni中数据包的id，处理完后用它回执并销毁数据包
 */
public class MessagePacket {
	private long packetId;
	private String appId;
	private String msgType;
	private String productType;// 产品类型
	private String productSecondType;// 产品二级类型
	private List<JHMessage> messages = new ArrayList<JHMessage>();

	public MessagePacket(long packetId, String appId, String msgType) {
		this.packetId = packetId;
		this.appId = appId;
		this.msgType = msgType;
	}

	public long getPacketId() {
		return packetId;
	}

	public String getAppId() {
		return appId;
	}

	public String getMsgType() {
		return msgType;
	}

	public List<JHMessage> getMessages() {
		return messages;
	}

	/**
	 * msgids与msgs一一对应，每条消息取列表的第一项作为消息体
	 */
	public void addMessages(List<String> msgids, List<List> msgs) {
		// If either list is null, nothing is added and no exception is thrown.
		if (msgids == null || msgs == null) {
			return;
		}
		// Pairs entries by index and stops at the shorter list. For example, IDs [a,b,c] with
		// bodies [[x],[],[y,z]] yield (a,x) and (c,y), because empty or null-headed bodies are
		// dropped and extra elements are ignored.
		for (int i = 0; i < msgids.size() && i < msgs.size(); i++) {
			List msg = msgs.get(i);
			if (msg != null && msg.size() > 0 && msg.get(0) != null) {
				messages.add(new JHMessage(msgids.get(i), String.valueOf(msg.get(0))));
			}
		}
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getProductSecondType() {
		return productSecondType;
	}

	public void setProductSecondType(String productSecondType) {
		this.productSecondType = productSecondType;
	}
}
