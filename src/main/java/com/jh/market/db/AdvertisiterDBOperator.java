/*
 * A process-wide singleton that routes advertiser-contact operations to two helpers:
 * NewlyContactsHelper for the contact list table and ContactDetailHelper for chat messages. Reads
 * and status updates call one helper. Inserts and deletes touch both, the list first and the
 * messages second. Several methods add the current app ID from AppSystem before passing the
 * request on.
 */
package com.jh.market.db;

import com.jh.common.app.application.AppSystem;
import com.jh.contact.domain.AdvertiseMessageDto;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.model.db.NewlyContactsHelper;

import java.util.Date;
import java.util.List;

/**
 * 商家表数据库操作类
 * <p>
 * 使用该对象进行数据库操作
 */
public class AdvertisiterDBOperator {

	/**
	 * Created eagerly when the class loads; the private constructor makes this the only instance.
	 */
	private static AdvertisiterDBOperator instance = new AdvertisiterDBOperator();
	
	private AdvertisiterDBOperator(){
		
	} 
	

	public static AdvertisiterDBOperator getInstance(){
		return instance;
	}
	
	/**
	 * 根据用户ID查询该用户的广告好友列表
	 * @param userId
	 * @param sceneType
	 * @param userStatus
	 * @return
	 */
	public List<NewlyContactsDto> getAdvertisiters(String userId, String sceneType, int userStatus) {
		List<NewlyContactsDto> newContacts= NewlyContactsHelper.getInstance().queryAdviewsList(userId, sceneType, userStatus);
		return newContacts;
	}
	
	/**
	 * 查询与广告好友的消息记录，一次最多查询pageSize条，时间从date开始查询
	 * @param userId
	 * @param fromId
	 * @param toAdUserId
	 * @param userStatus
	 * @param sceneType
	 * @param pageSize
	 * @param date
	 * @return
	 */
	public List<ChatMsgEntity> getAdviewsChatMsg(String userId,
			String fromId, String toAdUserId, int userStatus, String sceneType,
			Date date, int pageSize) {
		
		// The app ID is read on each call, so the query uses whatever AppSystem holds at that
		// moment.
		String appId = AppSystem.getInstance().getAppId();
		
		return ContactDetailHelper.getInstance().queryAdviewsChatMsg(userId,
					appId, fromId, toAdUserId, userStatus, sceneType, date, pageSize);
	}
	
	/**
	 * 插入广告好友消息，该方法同时操作广告——好友列表表和广告好友聊天记录表
	 * 
	 * @param entity
	 */
	public void insertAdvertMessage(AdvertiseMessageDto entity) {
		// The same entity goes to both helpers: first the list entry, then the chat message.
		NewlyContactsHelper.getInstance().insertAdviewsList(entity);
		ContactDetailHelper.getInstance().insertAdviewsChatMsg(entity);
	}

	/**
	 * 更新广告——好友列表表
	 * @param newlyContact
	 */
	public void updateAdviewsListStatus(NewlyContactsDto newlyContact) {
		// Writes the app ID into the caller's object before the update, so the passed DTO is
		// changed in place.
		newlyContact.setUserAppId(AppSystem.getInstance().getAppId());
		NewlyContactsHelper.getInstance().updateAdviewsList(newlyContact);
	}

	/**
	 * 更新广告好友聊天消息
	 * @param cme
	 */
	public void updateChatMsgItemStatus(ChatMsgEntity cme) {
		ContactDetailHelper.getInstance().updateChatMsgItemStatus(cme);
	}

	/**
	 * 删除聊天记录
	 * @param userId
	 * @param fromId
	 * @param toAdUserId
	 * @param userStatus
	 * @param sceneType
	 */
	public void deleteAdviewsListItemContent(String userId,
			String fromId, String toAdUserId, int userStatus, String sceneType) {
		// Removes the list entry and then the chat records for the same user, app, sender,
		// advertiser, status and scene.
		NewlyContactsHelper. getInstance().delete(userId, AppSystem.getInstance().getAppId(),
				fromId, toAdUserId, userStatus, sceneType);
		ContactDetailHelper.getInstance().deleteother(userId,
				AppSystem.getInstance().getAppId(), fromId, toAdUserId, userStatus, sceneType);
	}

}
