/*
 * Declares the platform component's contract: opening, initialising and closing sockets, and
 * registering callbacks for company counts, messages, summaries and app ids. It also offers helper
 * lookups for emoji text, bitmaps by uri, a gif view and the main activity. Callback types come
 * from this package, mostly the nested listeners of IMessageListener.
 */
package com.jh.platformComponentInterface.Interface;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public interface IInterface {
	/**
	 * The constant holds the interface's own name as a string.
	 */
	public static final String IInterface = "IInterface";

	//打开系统聊天核心
	public void openSocket(Context context,boolean isAutoAuth,String filePath);
	public void closeSocket();
	public void closeAllSocket();
	public void setInitDefault(IInitDefaultSocket initDefault);	
	public IInitDefaultSocket getInitDefault();
	public long initSocket(Context context, boolean isAutoAuth, String hostUrl, String appID);
	public void setCompanyCount(ICompanyCount companyCount);
	public int findCompanyUnReadSummary(String companyId);
	/**
	 * The callback object is typed as Object, so the compiler checks nothing about what is passed.
	 */
	public void setCallBack(Context context, boolean serverSuccess_mainThread, Object obj);
	
	public long getObjId();
	
	/**
	 * 设置企业号port
	 * @param context
	 * @param serverSuccess_mainThread
	 * @param port
	 */
	public void setMessageCenterPort(Context context, boolean serverSuccess_mainThread, int port);
	
	/**
	 * 内应用界面打开
	 * @param context
	 * @param appId
	 * @param name
	 * @param type
	 */
	public void internalOffice(Context context, String appId, String name, int type);

	/***************************************消息模块***********************/
	public void addMessageHandler(Context context, boolean serverSuccess_mainThread, IMessageHandler messageHandler);
	
	
	
	public void setRegisterAppId(IRegisterAppId registerAppId);
	
	/**
	 * setRegisterAppId takes an IRegisterAppId provider, while this getter returns a plain String,
	 * not the provider.
	 */
	public String getRegisterAppId();
	
	/**针对企业号单独写的类型回调
	 * @param onMsgReadListener
	 */
	public void setOnMsgReadListener(IMessageListener.OnMsgReadListener onMsgReadListener);
	
	public void setOnMsgForwardListener(IMessageListener.OnMsgForwardListener onMsgForwardListener);
	
	public String getEmojiText(Context context, String moncountryStr);
	
	/**
	 * 根据uri获取bitmap
	 * @param context 
	 * @param uri 
	 * @param maxWidth
	 * @param maxHeight
	 */
	public Bitmap getBitmap(Context context,String uri,int maxWidth,int maxHeight);
	
	/**
	 * 获取Gif视图
	 */
	public View getGifView(Context context);
	
	public Class<?> getMainActivityClass();
	
	public void startMainActivity(Context context,String appid,String title,int type);
	
	public void registerSummaryUpdateListener(ISummaryUpdate summaryUpdate);
}
