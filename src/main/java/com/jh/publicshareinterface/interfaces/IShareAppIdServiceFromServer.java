package com.jh.publicshareinterface.interfaces;

import android.content.Context;

/**
 * 获取从服务器获取分享目标地址
 * 
 */
public interface IShareAppIdServiceFromServer {

	/**
	 * 此extend为IShareAppIdServiceFromServer
	 */
	public final static String IShareAppIdServiceFromServer = "IShareAppIdServiceFromServer";

	/**
	 * 根据RAppId获得ShareAppId，本方法是网络请求
	 * 
	 * @param context
	 */
	public  void getShareAppId(Context context);

}
