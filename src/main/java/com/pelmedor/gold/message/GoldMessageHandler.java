/*
 * A lazily created singleton. It parses each message's content in a packet as JSON and passes Type
 * and Content to its IGoldMessage, which defaults to a DefaultGoldMesHandler.
 */
package com.pelmedor.gold.message;

import com.jh.common.messagecenter.DefaultMessageHandler;
import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MessagePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币组件的消息处理类：推送的金币消息 {"Type":消息类型,"Content":消息内容} 交给IGoldMessage发通知，
 * 没有Type的消息不是金币消息
 */
public class GoldMessageHandler extends DefaultMessageHandler {

	private static GoldMessageHandler instance;

	private IGoldMessage goldMessage = new DefaultGoldMesHandler();

	public static synchronized GoldMessageHandler getInstance() {
		if (instance == null) {
			instance = new GoldMessageHandler();
		}
		return instance;
	}

	@Override
	public void handleMessage(MessagePacket packet) {
		for (JHMessage msg : packet.getMessages()) {
			try {
				JSONObject json = new JSONObject(msg.getContent());
				if (json.has("Type")) {
					// optString does not throw when Content is missing, so Type is the only key
					// that must be present.
					goldMessage.handleMessage(json.getString("Type"), json.optString("Content"));
				}
			} catch (JSONException e) {
				// Each message is caught separately, so a malformed one is skipped and the loop
				// goes on with the rest of the packet.
				e.printStackTrace();
			}
		}
	}
}
