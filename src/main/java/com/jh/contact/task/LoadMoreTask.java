/*
 * Loads an older page of chat messages from the local ContactDetailHelper database and prepares
 * expression markup for display. doTask picks queryChatMsg or queryAdviewsChatMsg, based on the
 * scene type, the user status and the current user's stored scene type. It then adds a spannable
 * string to each message containing both brackets. The callback gets the list on success, or null
 * on failure.
 */
package com.jh.contact.task;

import android.text.SpannableString;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.FaceConversionUtil;
import com.jh.exception.JHException;

import java.util.Date;
import java.util.List;

public class LoadMoreTask extends BaseTask{
	private String userAppId,userId,toUserId,sceneType;
	private int userStatus;
	private Date date;
	private List<ChatMsgEntity> chatMessages;
	private int pageSize;
	private ICallBack<List<ChatMsgEntity>> callBack;
	
	public LoadMoreTask( String userAppId,
			String userId, String toUserId,int userStatus,String sceneType, Date date,
			int pageSize,ICallBack<List<ChatMsgEntity>> callBack) {
		this.date = date;
		this.pageSize = pageSize;
		this.userAppId = userAppId;
		this.userId = userId;
		this.toUserId = toUserId;
		this.callBack = callBack;
		this.sceneType = sceneType;
		this.userStatus = userStatus;
	}

	@Override
	public void doTask() throws JHException {
		try {
			// First case: a non-empty scene type other than the three listed values, with
			// userStatus 1, uses queryChatMsg keyed by scene type, without user ids. For example,
			// scene "abc" with status 1 lands here, while "system_msg" with status 1 reaches the
			// third case, which runs the same query.
			if (!TextUtils.isEmpty(sceneType)&&
					!"1920af7d-2aae-416c-a5e7-bcd108f91455".equals(sceneType)&&
					!"system_msg".equals(sceneType) && 
					!"20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(sceneType) &&
					(userStatus == 1)) {
		        chatMessages = ContactDetailHelper.getInstance().queryChatMsg(
		        		ContextDTO.getCurrentUserId(), userAppId, userStatus,sceneType, date, pageSize);
	            
			} else if (!TextUtils.isEmpty(sceneType)
					&& userStatus == 0
					&& sceneType.equals(AdvertiseSetting.getInstance().getUserSceneType(ContextDTO.getCurrentUserId()))) {
				chatMessages = ContactDetailHelper.getInstance().queryAdviewsChatMsg(
						ContextDTO.getCurrentUserId(), userAppId, userId, null,userStatus, sceneType, date, pageSize);
			
			} else if ("system_msg".equals(sceneType)) {
				// 我的消息
				 chatMessages = ContactDetailHelper.getInstance().queryChatMsg(
				        		ContextDTO.getCurrentUserId(), userAppId, userStatus,sceneType, date, pageSize);
			} else {
				// Any remaining case queries by both userId and toUserId. Examples are an empty
				// scene type, or status 0 in a scene that is not the user's stored one.
				chatMessages = ContactDetailHelper.getInstance().queryAdviewsChatMsg(
						ContextDTO.getCurrentUserId(), userAppId, userId,toUserId, userStatus,sceneType, date, pageSize);
			}
			if(chatMessages == null){
				// A null list ends the task normally, so success passes null to the callback.
				return;
			}else{
				// Messages containing both brackets get a spannable version for expressions.
				// getMessage() returning null would throw here, and the load fails.
				for(ChatMsgEntity chatItem:chatMessages){
					String chatMessage = chatItem.getMessage();
					if(chatMessage.contains("[")&& chatMessage.contains("]")){
						SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(AppSystem.getInstance().getContext(), chatItem.getMessage());
						chatItem.setSpannableString(spannableString);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any query or conversion error, including a null message text, fails the whole page.
			throw new JHException();
		}
	}

	@Override
	public void success() {
		super.success();
		if(callBack != null){
			callBack.success(chatMessages);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if(callBack != null){
			callBack.fail(null);
		}
	}
}
