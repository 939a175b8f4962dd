package com.jh.chatPlatformInterface.interfaces;

import android.app.Application;
import android.content.Context;

/**
 * CCP接口，提供给外部使用方法
 * <p>
 * 类名：IInterface.java
 * 
 */
public interface IInterface {
	/**
	 * Lookup key for this interface.
	 */
	public static final String IInterface = "IInterface";
	
	/**
	 * 获取聊天消息数目
	 * <p>
	 * 方法名：getNoReadCount
	 * <p>
	 * @return 未读消息数
	 */
	public int getNoReadCount();
	/**
	 * 添加消息和聊天数目观察者
	 * <p>
	 * 方法名：addObserver
	 * <p>
	 * @param observer 
	 */
	public void addObserver(IUpdateMessageObserver observer);
	
	/**
	 * @param con 上下文
	 * @param publicConfig CCP_APPID:分配的平台ID;CCP_USERID:业务系统登录用户ID
	 */
	public void initApp(Application con, String publicConfig);
	
	/**
	 * 创建文件夹
	 * <p>
	 * 方法名：mkAppDir
	 * <p>
	 * @param con
	 */
	public void mkAppDir(Context con);
	
	/**
	 * 重新匿名登录
	 * <p>
	 * 方法名：reAnonymousLogin
	 * <p>
	 * @param con
	 */
	public void reAnonymousLogin(Context con);
	
	/**
	 * 启动聊天室界面
	 * <p>
	 * 方法名：startHomePageActivityFilter
	 * <p>
	 * @param con
	 * @param appId
	 * @param isFilterRoomConversation
	 */
	public void startHomePageActivityFilter(Context con,int appId,boolean isFilterRoomConversation);
	
	/**
	 * ccp登录成功后初始化
	 * <p>
	 * 方法名：loginSuccessInitSocket
	 * <p>
	 * @param con
	 */
	public void loginSuccessInitSocket(Context con);
	
	/**
	 * 判断是否可点击
	 * <p>
	 * 方法名：getCCPClickable
	 * <p>
	 * @param con 上下文
	 * @return
	 */
	public boolean getCCPClickable(Context con);
	
	/**
	 * 聊天平台端登录失败回调(业务系统出发)
	 * <p>
	 * 方法名：orgLoginFail
	 * <p>
	 * @param context
	 * @param etity
	 */
	public void orgLoginFail(Context context,Object etity);
}
