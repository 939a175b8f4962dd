/*
 * Sends acknowledgement packets back over the socket after friend notices are handled. Each of the
 * three public methods builds a new packet and copies the received xns, cmd and msgid into it. It
 * sets fromuid to the current user and adds the app id, then sends the packet on the SocketApi
 * connection. A zero from packet creation or from sending raises a SocketException. The three
 * methods differ only in the error text.
 */
package com.jh.contact.friend.message;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.common.messagecenter.protocal.SocketException;
import com.jh.socketc.jni_socket_api;
import com.pelmedor.commonlib.R;

@SuppressLint("ParserError")
public class FriendsMessageReback {
	
	/**
	 * Shared instance. It keeps the Context from the first getInstance call, and contexts passed
	 * in later calls are ignored.
	 */
	private static FriendsMessageReback instance;
	/**
	 * Re-read from the login service on every acknowledgement, so it always names the user logged
	 * in at send time.
	 */
	private String userId;
	private Context context;
	
	//单例模式
	private FriendsMessageReback(Context context){
		this.context = context;
	}
	
	public static FriendsMessageReback getInstance(Context context) {
		if(instance == null) {
			instance = new FriendsMessageReback(context);
		}
		return instance;
	}
	
	// 联系人添加好友消息回包处理方法
	public void addFriendMessageReback(String sXns, String sCmd, String msgIdsString) {
		userId = ILoginService.getIntance().getLastUserId();
		long packetID = jni_socket_api.CreatePacket();
		// A packet id of 0 means no packet was created, so the method stops before setting any
		// fields.
		if (packetID == 0) {
			throw new SocketException(context.getString(R.string.build_send_pakage_fail));
		}
		jni_socket_api.SetCommand(packetID, "xns", sXns);
		jni_socket_api.SetCommand(packetID, "cmd", sCmd);
		// 设置通知id
		jni_socket_api.SetCommand(packetID, "msgid", msgIdsString);
		// 设置用户id
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		jni_socket_api.SetCommand(packetID, "appid", AppSystem.getInstance().getAppId());
		// SendPacket returns 0 on failure, and that is turned into a SocketException. When this
		// method is called from the handler's add or approve branch, that exception is caught
		// there.
		if (jni_socket_api.SendPacket(
				SocketApi.getInstance(context).getObjId(), packetID) == 0) {
			throw new SocketException("收到添加好友消息回包错误");
		}
	}

	// 联系人同意好友请求消息回包处理方法
	public void approveFriendMessageReback(String sXns, String sCmd, String msgIdsString) {
		userId = ILoginService.getIntance().getLastUserId();
		long packetID = jni_socket_api.CreatePacket();
		if (packetID == 0) {
			throw new SocketException(context.getString(R.string.build_send_pakage_fail));
		}
		jni_socket_api.SetCommand(packetID, "xns", sXns);
		jni_socket_api.SetCommand(packetID, "cmd", sCmd);
		// 设置通知id
		jni_socket_api.SetCommand(packetID, "msgid", msgIdsString);
		// 设置用户id
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		jni_socket_api.SetCommand(packetID, "appid", AppSystem.getInstance().getAppId());
		if (jni_socket_api.SendPacket(
				SocketApi.getInstance(context).getObjId(), packetID) == 0) {
			throw new SocketException("收到好友审核消息回包错误");
		}
	}

	// 联系人删除好友消息回包处理方法
	public void deleteFriendMessageReback(String sXns, String sCmd, String msgIdsString) {
		userId = ILoginService.getIntance().getLastUserId();
		long packetID = jni_socket_api.CreatePacket();
		if (packetID == 0) {
			throw new SocketException(context.getString(R.string.build_send_pakage_fail));
		}
		jni_socket_api.SetCommand(packetID, "xns", sXns);
		jni_socket_api.SetCommand(packetID, "cmd", sCmd);
		// 设置通知id
		jni_socket_api.SetCommand(packetID, "msgid", msgIdsString);
		// 设置用户id
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		jni_socket_api.SetCommand(packetID, "appid", AppSystem.getInstance().getAppId());
		if (jni_socket_api.SendPacket(
				SocketApi.getInstance(context).getObjId(), packetID) == 0) {
			throw new SocketException("删除好友消息回包错误");
		}
	}
}
