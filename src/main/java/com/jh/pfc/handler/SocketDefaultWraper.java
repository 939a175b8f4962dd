/*
 * Holds two lazily created, process-wide SocketApi objects: the CCP socket, pointed at the
 * MessageAddress1 message center, and a default socket left unconfigured. It also keeps a
 * replaceable IInitDefaultSocket strategy. getInstance uses double-checked creation under a lock
 * on SocketApi.class, so the first context passed decides each socket. The close methods shut both
 * sockets through the native API and clear their init flag. They do not null the fields, so later
 * getInstance calls return the same closed objects.
 */
package com.jh.pfc.handler;

import android.content.Context;
import android.text.TextUtils;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.socketc.jni_socket_api;

public class SocketDefaultWraper {
	private static SocketApi defaultSocket;
	private static SocketApi ccpSocket;

	/**
	 * Starts as InitDefaultSocketImpl and can be swapped through setInitDefault.
	 */
	private static com.jh.platformComponentInterface.Interface.IInitDefaultSocket initDefault = new InitDefaultSocketImpl();

	public static com.jh.platformComponentInterface.Interface.IInitDefaultSocket getInitDefault() {
		return initDefault;
	}

	public static void setInitDefault(com.jh.platformComponentInterface.Interface.IInitDefaultSocket initDefault) {
		SocketDefaultWraper.initDefault = initDefault;
	}

	/**
	 * forCcp true selects the CCP socket and sets its message center address once, on creation.
	 * false selects the default socket.
	 */
	public static SocketApi getInstance(Context context, boolean forCcp){
		if(forCcp){
			if(ccpSocket == null){
				synchronized(SocketApi.class){
					if(ccpSocket == null){
						ccpSocket = SocketApi.newInstance(context);
						ccpSocket.setMessageCenterIp(AddressConfig.getInstance().getAddress(
								"MessageAddress1"));
					}
				}
			}
			return ccpSocket;
		}else{
			if(defaultSocket == null){
				synchronized(SocketApi.class){
					if(defaultSocket == null){
						defaultSocket = SocketApi.newInstance(context);
					}
				}
			}
			return defaultSocket;
		}
	}
	
	public static void closeSocket(){
		try {
			if(ccpSocket != null){
				// The app is removed from the socket only when both the user id and the app id are
				// non-empty.
				if(!TextUtils.isEmpty(ccpSocket.getSocketUserId()) && !TextUtils.isEmpty(ccpSocket.getAppId())){
					jni_socket_api.RemoveApp(ccpSocket.getObjId(), ccpSocket.getSocketUserId(), ccpSocket.getAppId());
				}
				jni_socket_api.CloseSocket(ccpSocket.getObjId());
				ccpSocket.setHasInit(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A separate try lets the default socket still close if closing the CCP socket throws.
		try {
			if(defaultSocket != null){
				if(!TextUtils.isEmpty(defaultSocket.getSocketUserId()) && !TextUtils.isEmpty(defaultSocket.getAppId())){
					jni_socket_api.RemoveApp(defaultSocket.getObjId(), defaultSocket.getSocketUserId(), defaultSocket.getAppId());
				}
				jni_socket_api.CloseSocket(defaultSocket.getObjId());
				defaultSocket.setHasInit(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 强制关闭所有已初始化的socket
	 * */
	public static void closeAllSocket(){
		// Only sockets marked as initialized are closed here. This path skips RemoveApp, stops
		// receiving, and lets exceptions escape.
		if(defaultSocket != null && defaultSocket.isHasInit()){
			jni_socket_api.CloseSocket(defaultSocket.getObjId());
			defaultSocket.setHasInit(false);
			defaultSocket.stopReceive();
		}
		if(ccpSocket != null && ccpSocket.isHasInit()){
			jni_socket_api.CloseSocket(ccpSocket.getObjId());
			ccpSocket.setHasInit(false);
			ccpSocket.stopReceive();
		}
	}
}
