/*
 * Gives message handlers empty defaults for both IMessageHandler callbacks, plus two helpers for
 * subclasses: setReceive acknowledges a packet by id over the socket, and destoryPacket frees a
 * native packet.
 */
package com.jh.common.messagecenter;

import com.jh.common.app.application.AppSystem;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.socketc.jni_socket_api;

/**
 * 注意判断是否AppSystem被初始化
 */
public abstract class DefaultMessageHandler implements IMessageHandler{

	@Override
	public void handleMessage(MessagePacket _packet) {
	}
	
	//提供给子类的
	public  static void setReceive(MessagePacket message) {
		try {
			// getInstance runs first so the SocketApi singleton exists before the static send.
			// Runtime failures are only printed, so the caller never learns whether the ack went
			// out.
			SocketApi.getInstance(AppSystem.getInstance().getContext());
			SocketApi.sendReceivePacket(message.getPacketId());
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
	
	//提供给子类的
	public  void destoryPacket(long packetId) {
		jni_socket_api.DestroyPacket(packetId);
	}

	@Override
	public void handleMessage(long packetId) {
	}
}
