package com.jh.publicwebviewcomponentinterface.interfaces;

import android.content.Context;

/**
 * OA消息信息管理
 */
public interface IOAMessageInfoManager {


	
	/*
	 * 接口名称
	 */
	public static final String	InterfaceName =	"IOAMessageInfoManager";
	
    /**
	 * 注册接收器
	 * @param context 上下文
	 */
	public void registerReceiver(Context context);
	
	/**
	 * 取消注册接收器
	 * @param context 上下文
	 */
	public void unregisterReceiver(Context context);
	
}
