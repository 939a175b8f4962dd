/*
 * Routes a request to chat with an author by the current user's stored status code. Codes 3 and 4
 * go through the contact component's CCStartChatInterface if one is registered, and every other
 * code opens ChatActivity directly.
 */
package com.jh.ccp.utils;

import android.content.Context;

import com.jh.ccp.activity.ChatActivity;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.chatPlatformInterface.interfaces.IChatWithAuthor;
import com.jh.component.getImpl.ImplerControl;
import com.jh.publicContactinterface.CCStartChatInterface;

public class ChatWithAuthor implements IChatWithAuthor {
	
	private static ChatWithAuthor instance = null;

	private ChatWithAuthor() {
	}

	public static ChatWithAuthor getInstance() {
		if (instance == null)
			instance = new ChatWithAuthor();
		return instance;
	}

	@Override
	public void chatWithAuthor(Context context,int chatType, String chatId, String userAppId, String userName, String headUrl, String formatNewsDTO) {
		int mUserCode = StoreUtils.getInstance().getUserStatusCode(context, OrgUserInfoDTO.getInstance().getUserId());
		if(mUserCode == 4 || mUserCode == 3){
			// The implementation is looked up by component and name on each call; if none is
			// found, the request does nothing.
			CCStartChatInterface mCCStartChatInterface = (CCStartChatInterface) ImplerControl.getInstance().getImpl("contact", "CCStartChatInterface",null);
			if(mCCStartChatInterface!=null){
				mCCStartChatInterface.chatToAuthor(context, chatId, userAppId, userName, headUrl,formatNewsDTO);
			}
		}else{
			// Only chatType, chatId and a true flag are passed here; the app id, name, avatar URL
			// and news payload are used only on the contact path.
			ChatActivity.startChatActivity(context, chatType, chatId, true);
		}
	}
}
