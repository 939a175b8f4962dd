/*
 * Lazily created singleton that forwards register and unregister calls to the OAMessageReceiver
 * singleton, so both requests reach one shared receiver.
 */
package com.jh.webviewcomponent.interfaces;

import android.content.Context;

import com.jh.publicwebviewcomponentinterface.interfaces.IOAMessageInfoManager;
import com.jh.webviewcomponent.message.OAMessageReceiver;

/**
 * 工作消息广播接收器
 */
public class OAMessageInfoManger implements IOAMessageInfoManager{
	private static OAMessageInfoManger inst;
	
	/**
	 * The instance is created on the first call, and every later call returns that same object.
	 */
	public static OAMessageInfoManger getInstance() {
		if (null == inst) {
			inst = new OAMessageInfoManger();
		}
		return inst;
	}
	
	@Override
	public void registerReceiver(Context context){
		OAMessageReceiver.getInstance().registerReceiver(context);
		
	}

	@Override
	/**
	 * 取消广播
	 */
	public void unregisterReceiver(Context context){
		OAMessageReceiver.getInstance().unregisterReceiver(context);

	}

}
