package com.jh.chatPlatformInterface.interfaces;

import android.content.Context;

public interface IChatWithAuthor {
	/**
	 * Name under which an implementation of this interface is looked up.
	 */
	public static final String InterfaceName = "chatWithAuthor";
	
	/**
	 * 弹出私信窗口，进入私信界面
	 * <p>
	 * 方法名：chatWithAuthor
	 * <p>
	 * @param con 上下文
	 * @param appSource 调用组件
	 * @param exteralBusiness 外部业务信息
	 * @param userId 对方ID
	 * @param userName 对方名称
	 * @param userPortrait 对方头像地址
	 * @param userType 对方类型
	 */
	public void chatWithAuthor(Context con, int appSource, String exteralBusiness,
			String userId, String userName, String userPortrait, String userType);
}
