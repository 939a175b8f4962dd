package com.jh.publicContactinterface;

import android.content.Context;

public interface ContactInitInterface {
	/**
	 * Lookup key for the implementation of this interface.
	 */
	public static final String ContactInitInterface = "ContactInitInterface";

	/**
	 * 初始化MessageHandler
	 * @param context 应用程序的上下文
	 * @param loginActivityClass 登录界面的字节码对象
	 * @param appType
	 */
	public void initInApplicationOnCreate(Context context,Class<?> loginActivityClass ,int appType);
	
	
	/**
	 * Counterpart to initInApplicationOnCreate, for releasing the handler.
	 */
	public void destoryContactHandler(Context context);
	
	/**
	 * 初始化联系人、群登录等相关global操作
	 * @param context
	 * @param loginActivityClass  登陆失败跳转的Activity
	 * @param blackListActivityClass
	 * @param appType  应用类型
	 */
	public void initContact(Context context, Class<?> loginActivityClass,
			Class<?> blackListActivityClass,int appType);
	
}
