/*
 * Sends reply packets for platform messages over the CCP socket. The constructor reads the
 * registered app id and the last logged-in user id. It gets the CCP socket from
 * SocketDefaultWraper and calls initSocket with both ids, so the socket is ready before any reply
 * is built. Each reply creates a native packet, fills in the XNS channel, the PUBLIC_MSG command
 * and the message fields, and sends it on that socket's object id. Both steps throw
 * SocketException on failure.
 */
package com.jh.pfc.handler;

import android.content.Context;

import com.jh.common.login.ILoginService;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.common.messagecenter.protocal.SocketException;
import com.jh.pfc.PFCApplication;
import com.jh.socketc.jni_socket_api;

public class PFCSocket {
	
	private Context mContext;
	private static PFCSocket instance;
	private SocketApi socketApi;
	/**
	 * Stays empty when no registered app id is available.
	 */
	private String appId = "";
	private String userId = "";

	public PFCSocket(Context context){
		this.mContext = context;
		if(PFCApplication.getInstance().getRegisterAppId() != null){
			appId = PFCApplication.getInstance().getRegisterAppId().getAppid();
		}
		socketApi = SocketDefaultWraper.getInstance(
				mContext, true);
		userId = ILoginService.getIntance().getLastUserId();
		socketApi.initSocket(appId, userId);
	}
	
	/**
	 * Lazily creates one shared instance. The context matters only on the call that creates it.
	 */
	public static PFCSocket getInstance(Context context){
		if(instance == null){
			synchronized (PFCSocket.class){
				instance = new PFCSocket(context);
			}
		}
		return instance;
	}
	
	public void replyPacket(String msgtype, String msgid){
		// The user id is read again for each reply, so fromuid follows the current login rather
		// than the login at construction.
		userId = ILoginService.getIntance().getLastUserId();
		long packetID = jni_socket_api.CreatePacket();
		// A packet id of 0 means the native layer could not create a packet.
		if (packetID == 0) {
			throw new SocketException("建立发送包失败");
		}
		jni_socket_api.SetCommand(packetID, "xns", MessageUtils.XNS);
		jni_socket_api.SetCommand(packetID, "cmd", MessageUtils.CMD);
		jni_socket_api.SetCommand(packetID, "msgtype", msgtype);
		jni_socket_api.SetCommand(packetID, "msgid", msgid);
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		jni_socket_api.SetCommand(packetID, "appid", appId);
		// SendPacket returning 0 is treated as a failed send.
		if(jni_socket_api.SendPacket(socketApi.getObjId(), packetID)==0){
			throw new SocketException("发送消息失败");
		}
	}
	
	/**
	 * Same as replyPacket but without a msgtype field.
	 */
	public void replyOffPacket(String msgid){
		userId = ILoginService.getIntance().getLastUserId();
		long packetID = jni_socket_api.CreatePacket();
		if (packetID == 0) {
			throw new SocketException("建立发送包失败");
		}
		jni_socket_api.SetCommand(packetID, "xns", MessageUtils.XNS);
		jni_socket_api.SetCommand(packetID, "cmd", MessageUtils.CMD);
		jni_socket_api.SetCommand(packetID, "msgid", msgid);
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		jni_socket_api.SetCommand(packetID, "appid", appId);
		if(jni_socket_api.SendPacket(socketApi.getObjId(), packetID)==0){
			throw new SocketException("发送消息失败");
		}
	}
}
