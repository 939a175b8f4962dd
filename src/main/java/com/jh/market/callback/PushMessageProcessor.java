package com.jh.market.callback;

import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.messagecenter.IMessageHandler;
import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.contact.domain.AdvertiseMessageDto;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.model.db.SceneDBHelper;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.CCCommonUtils;
import com.jh.exception.JHException;
import com.jh.publicContactinterface.model.MessageBody;
import com.jh.socketc.jni_socket_api;
import com.jh.util.GsonUtil;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageProcessor implements IMessageHandler {
	private static PushMessageProcessor instance = new PushMessageProcessor();
	private AdvertiseSetting setting;
	private String currentUserId;
	private ConcurrenceExcutor mExcutor = new ConcurrenceExcutor(5);

	public PushMessageProcessor() {
		setting = AdvertiseSetting.getInstance();
	}
	public static PushMessageProcessor getInstance() {
		return instance;
	}


	@Override
	public void handleMessage(MessagePacket message) {
		// A null packet, or one with a null or empty message list, is ignored.
		if (message == null || message.getMessages() == null
				|| message.getMessages().size() <= 0) {
			return;
		}
		// The current user id is cached in a field for the handle methods that follow. Concurrent
		// packets would overwrite each other's value.
		currentUserId = ContextDTO.getCurrentUserId();
		long packId = message.getPacketId();
		Iterator<JHMessage> iterator = message.getMessages().iterator();
		while (iterator.hasNext()) {
			JHMessage messageItem =  iterator.next();
			if (!TextUtils.isEmpty(messageItem.getContent())) {
				boolean hasHandle = handleMsgItem(packId,messageItem);
				if (hasHandle) {
					// Handled items are removed from the packet's list, so later handlers will not
					// see them again.
					iterator.remove();
				}
			}
		}
	}
	
	/**
	 * An item counts as handled only when its Code matches AdJQYX or AdDividend, ignoring case.
	 * Malformed JSON or an error in a sub-handler leaves it unhandled.
	 */
	private boolean handleMsgItem(long packId,JHMessage messageItem) {
		boolean hasHandle = false;
		try {
			JSONObject object = new JSONObject(messageItem.getContent());
			if (object.has("Code")) {
				String code = object.getString("Code");
				if (!TextUtils.isEmpty(code)) {
					if (code.equalsIgnoreCase("AdJQYX")) {
						handleJQYXMsg(packId,object);
						hasHandle = true;
					}else if (code.equalsIgnoreCase("AdDividend")) {
						handleRedPacketMsg(packId,object);
						hasHandle = true;
					}
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hasHandle;
	}

	private void handleRedPacketMsg(long packId,JSONObject object)throws JSONException {
		String content = object.getString("Content");
		if (!TextUtils.isEmpty(content)) {
			String sendtime = jni_socket_api.GetCommand(packId,"sendtime");
			Date parseDate = CCCommonUtils.parseDate(sendtime);
			MessageBody msgBody = GsonUtil.parseMessage(content,MessageBody.class);
			if (msgBody == null) {
				return;
			}
			msgBody.setFromid(msgBody.getMsgId());
			msgBody.setType(20);
			msgBody.setDate(parseDate.getTime());
			msgBody.setSceneType("20e19515-81a9-4e43-9c62-5fb3dd4e3895");
			
			setting.setSceneMsgHasRead(currentUserId, "20e19515-81a9-4e43-9c62-5fb3dd4e3895", false);
			//插入数据库新的联系人
			ChatMsgEntity entity = PrecisionMessageHandler.initChatMsgEntity(msgBody);
			String toUid = jni_socket_api.GetCommand(packId,"touid");
			// When a touid is present it replaces the current user as the entity owner.
			if (!TextUtils.isEmpty(toUid)) {
				entity.setUserid(toUid);
			}
			
			NewlyContactsHelper.getInstance().insert(entity);
			PrecisionMessageHandler.getInstance().handleMessage(msgBody);
		}
	}
	
	private void handleJQYXMsg(final long packId, JSONObject object)throws JSONException {
		
		String anonymousUserId = setting.getAnonymousUserId();
		// With no stored anonymous id and no one logged in, the current user id is recorded as the
		// anonymous id.
		if (TextUtils.isEmpty(anonymousUserId) && !ILoginService.getIntance().isUserLogin()) {
			setting.setAnonymousUserId(currentUserId);
		}
		
		String sessionId = object.getString("Id");
		String content = object.getString("Content");
		if (!TextUtils.isEmpty(content)) {
			AdvertiseMessageDto dto = GsonUtil.parseMessage(content,AdvertiseMessageDto.class);
			if (dto == null) {
				return;
			}
			// The avatar and name are cached under the session Id, which becomes the dto's fromid
			// below, so the precision handler can look them up later.
			setting.setAdHeadUrl(currentUserId, sessionId, dto.getIconPath());
			setting.setAdUserName(currentUserId, sessionId, dto.getUserName());
			
			String sendtime = jni_socket_api.GetCommand(packId,"sendtime");
			Date parseDate = CCCommonUtils.parseDate(sendtime);
			dto.setDate(parseDate);
			dto.setType(-1);
			if (dto != null) {
				// Any user status other than 1 marks the ad scene as unread, both in settings and,
				// on the executor, in the scene table.
				if (dto.getUserStatus() != 1) {
					setting.setSceneMsgHasRead(currentUserId, "20e19515-81a9-4e43-9c62-5fb3dd4e3895", false);
					mExcutor.appendTask(new BaseTask() {
						
						@Override
						public void doTask() throws JHException {
							SceneDBHelper.getInstance().updateRead("20e19515-81a9-4e43-9c62-5fb3dd4e3895", false);
						}
					});
				}
				dto.setRead(false);
				dto.setFromid(sessionId);
				MessageManager.getInstance().hasMessage(dto);
			}
			
		}
	
	}
	
	@Override
	public void handleMessage(long packId) {
	}

}
