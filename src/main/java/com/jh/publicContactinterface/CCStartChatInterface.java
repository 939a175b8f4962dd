/*
 * Declares entry points that start chats: single and group chats, group creation, a service list,
 * an ad list and a chat with an author.
 */
package com.jh.publicContactinterface;

import android.app.Activity;
import android.content.Context;

/**
 * 启动聊天的相关接口
 *
 */
public interface CCStartChatInterface {
	/**
	 * 接口名
	 */
	public static final String CCStartChatInterface = "CCStartChatInterface";
	public void startSingleChat(Context context,String userId,String userName,String headUrl,String type);
	/**
	 * Extends the five-argument overload with phone, mail, sex and signature strings.
	 */
	public void startSingleChat(Context context, String userId,
			String userName, String headUrl, String type,
			String phone, String mail, String sex, String signature);
	
	public void startGroupChat(Context context,String conversationId,String conversationTitle,boolean isMute);
	
	public void startBuildGroupChat(Context context,String conversationId,String conversationTitle,boolean isMute,String postId);
	
	public void startServiceList(Activity activity,String catId,String catName);
	
	public void startAdList();
	
	/**
	 * Overloads startGroupChat with a type code and name instead of a conversation id, title and
	 * mute flag.
	 */
	public void startGroupChat(Context context, String typeCode, String typeName);
	
	public void chatToAuthor(Context context, String authorId, String authorName, String authorHead, String isMute, String extra);
	
}
