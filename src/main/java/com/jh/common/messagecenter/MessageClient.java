/*
 * Process-wide singleton that keeps a list of IMessageHandler listeners and fans each received
 * MessagePacket out to all of them. Registering a handler also initialises the socket with the app
 * id and current user id, then starts receiving. Every method touching the list is synchronized on
 * the instance.
 */
package com.jh.common.messagecenter;

import android.content.Context;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.messagecenter.protocal.SocketApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心包得客户端
 * 允许注册多个回调
 * 只要收到消息的话
 * 那么将会调用所有的handle
 */
public class MessageClient {
	public static final String TAG = "MessageClient";
	private static MessageClient instance;

	private List<IMessageHandler> listeners;

	private MessageClient() {
		listeners = new ArrayList<IMessageHandler>();
	}

	public static synchronized MessageClient getInstance() {
		if (instance == null) {
			instance = new MessageClient();
		}
		return instance;
	}

	public synchronized void regeditHandler(Context context, IMessageHandler handler) {
		// Duplicates are not filtered, so a handler registered twice gets every packet twice. Each
		// registration re-runs initSocket and startReceive.
		listeners.add(handler);
		SocketApi.getInstance(context).initSocket(AppSystem.getInstance().getAppId(), getUserId());
		SocketApi.getInstance(context).startReceive();
	}

	public synchronized void notifyMessage(MessagePacket packet) {
		for (IMessageHandler listener : listeners) {
			// An exception from one listener is printed and the loop goes on, so later listeners
			// still get the packet.
			try {
				listener.handleMessage(packet);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void unregeditHandler(Context context, IMessageHandler handler) {
		listeners.remove(handler);
	}
	
	private String getUserId(){
		if(ContextDTO.contextInit()){
			return ContextDTO.getUserId();
		}else{
			return null;
		}
	}
	
}
