/*
 * Shared static values: the chat component's name and a mutable isOrgUser flag, false by default.
 */
package com.jh.chatPlatformInterface.constants;

/**
 * 外部组件调用聊天平台接口所用常量
 * <p>
 * 类名：ChatPlatformConstants.java
 * 
 */
public class ChatPlatformConstants {
	public static String ChatPlatform_COMPONENT_NAME="chatPlatform";
	public static boolean isOrgUser = false;
}
