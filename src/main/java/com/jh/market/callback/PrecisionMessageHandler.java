package com.jh.market.callback;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.messagecenter.IMessageHandler;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.CCCommonUtils;
import com.jh.contact.util.ContactDetailThread;
import com.jh.contact.util.NotificationUtilAdviews;
import com.jh.contact.util.SquareMessageHandler;
import com.jh.publicContactinterface.callback.MessageObserver;
import com.jh.publicContactinterface.model.MessageBody;
import com.jh.socketc.jni_socket_api;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class PrecisionMessageHandler implements IMessageHandler {

	private static PrecisionMessageHandler instance = new PrecisionMessageHandler();
	/**
	 * Observers are keyed by class name, so only one observer per class is kept and a later add
	 * replaces the earlier one.
	 */
	private Map<String, MessageObserver> observers = new LinkedHashMap<String, MessageObserver>();

	private static SocketApi socketApi;
	private ConcurrenceExcutor excutor = new ConcurrenceExcutor(10);

	private AdvertiseSetting setting;

	private SquareMessageHandler.CallBack sendCallBack;

	private PrecisionMessageHandler() {
		setting = AdvertiseSetting.getInstance();
	}

	public synchronized void addObserver(MessageObserver observer) {
		observers.put(observer.getClass().getName(), observer);
	}

	public synchronized void removeObserver(MessageObserver observer) {
		observers.remove(observer.getClass().getName());
	}

	public synchronized void clearAllObserver() {
		observers.clear();
	}

	/**
	 * The socket API is fetched lazily on the first getInstance call. registerPrecisionMessage and
	 * unregeditPrecisionMessage rely on it, so they must only be called through an instance
	 * obtained from here.
	 */
	public static PrecisionMessageHandler getInstance() {
		if (socketApi == null) {
			socketApi = SocketApi.getInstance(AppSystem.getInstance()
					.getContext());
		}
		return instance;
	}

	public void registerPrecisionMessage() {
		socketApi.add(instance);
	}

	public void unregeditPrecisionMessage() {
		socketApi.remove(instance);
	}

	@Override
	public void handleMessage(MessagePacket message) {
	}

	@Override
	public void handleMessage(long packId) {
		try {
			String sXns = jni_socket_api.GetCommand(packId, "xns");
			String sCmd = jni_socket_api.GetCommand(packId, "cmd");
			String ret = jni_socket_api.GetCommand(packId, "ret");
			// Only packets in the XNS_CHAT_MSG namespace are handled; any other packet still goes
			// through the finally block below.
			if (!isChatMsg(sXns)) {
				return;
			}
			// A send acknowledgement reports the message guid, the server result and the parsed
			// send time to the send callback, if one is set.
			if (isPrecisionSendMsg(sCmd)) {
				String guid = jni_socket_api.GetCommand(packId, "msgid");
				String sendtime = jni_socket_api.GetCommand(packId,
						"sendtime");
				Date parseDate = CCCommonUtils.parseDate(sendtime);
				if (sendCallBack != null) {
					sendCallBack.callBack(guid, ret, parseDate);
				}
			}
			if (isPrecisionPushMsg(sCmd)) {
				byte[] message = jni_socket_api.GetCommand_GBK(packId,
						"msg");
				// The message body is taken as raw bytes and decoded as GBK.
				String sData = new String(message, "gbk");
				String sendtime = jni_socket_api.GetCommand(packId,
						"sendtime");
				String fromAppid = jni_socket_api.GetCommand(packId,
						"fromAppid");
				String producttype = jni_socket_api.GetCommand(packId,
						"ProductType");
				String productsecondtype = jni_socket_api.GetCommand(packId,
						"ProductSecondType");
				jni_socket_api.GetCommand(packId, "fromuid");
				// Only a JSON array payload is handled; its first element is itself the array of
				// message items.
				if (sData.startsWith("[")) {
					JSONArray array = new JSONArray(sData);
					if (array.length() > 0) {
						array = array.getJSONArray(0);
						Date parseDate = CCCommonUtils.parseDate(sendtime);
						for (int ii = 0; ii < array.length(); ii++) {
							String item = array.getString(ii);
							MessageBody msgBody = GsonUtil.fromJson(item,
									MessageBody.class);
							// An item with an unsupported type is skipped, and the items after it
							// are still processed.
							if(!CCCommonUtils.isAdSupportedType(msgBody.getType())){
								continue;
							}
							String currentUserId = ContextDTO
									.getCurrentUserId();

							// ProductType "4" with ProductSecondType "2" is an ad chat message;
							// "4" with "3" is a targeted push.
							if ("4".equals(producttype)
									&& "2".equals(productsecondtype) ) {// 广告
								// 将乱码修改掉
								sData = sData.replaceAll("\ufffd6\ufffd2", " ");
								String fromuid2 = msgBody.getFromid(); // 渠道用户id
								msgBody.setDate(parseDate.getTime());
								// The ids are swapped around. fromid takes the message's id, the
								// channel user id that came in as fromid moves to id, and the ad
								// user appid is kept for replies.
								msgBody.setFromid(msgBody.getId());
								// 这里设置的UserAppid 为广告用户id,发送消息接口需要
								msgBody.setUserAppid(fromAppid);
								// 广告渠道用户id
								msgBody.setId(fromuid2);
								msgBody.setSceneType("20e19515-81a9-4e43-9c62-5fb3dd4e3895");
								// For source 0, the avatar and name cached under this fromid
								// replace the message's own, but only when the cached values are
								// not empty.
								if (msgBody.getSource() == 0) {
									String adHeadUrl = setting.getAdHeadUrl(currentUserId,msgBody.getFromid());
									String adUserName = setting.getAdUserName(currentUserId,msgBody.getFromid());
									if(!TextUtils.isEmpty(adHeadUrl)){
										msgBody.setIconPath(adHeadUrl);
									}
									if(!TextUtils.isEmpty(adUserName)){
										msgBody.setUserName(adUserName);
									}
								}

								// Source 1 clears the ADCS read flag. Any other source marks the
								// ad scene as unread.
								if (msgBody.getSource() == 1) {
									setting.setADCSIsRead(
											currentUserId, false);
								} else {
									setting.setSceneMsgHasRead(
											currentUserId,
											"20e19515-81a9-4e43-9c62-5fb3dd4e3895", false);
								}
								ChatMsgEntity entity = initChatMsgEntity(msgBody);
								// The detail record is written on the executor, while the
								// newly-contacts insert runs synchronously with a clone so the two
								// writes do not share one object.
								excutor.appendTask(new ContactDetailThread(
										entity));
								try {
									NewlyContactsHelper.getInstance().insert(
											(ChatMsgEntity) entity.clone());
								} catch (CloneNotSupportedException e) {
									e.printStackTrace();
								}
								handleMessage(msgBody);

							} else if ("4".equals(producttype)
									&& "3".equals(productsecondtype)) { // 广告精准推
								// For a targeted push the message id becomes the sender id, and
								// the type is forced to 20.
								msgBody.setFromid(msgBody.getMsgId());
								msgBody.setType(20);
								msgBody.setDate(parseDate.getTime());
								msgBody.setSceneType("20e19515-81a9-4e43-9c62-5fb3dd4e3895");

								setting.setSceneMsgHasRead(currentUserId,
										"20e19515-81a9-4e43-9c62-5fb3dd4e3895", false);
								NewlyContactsHelper.getInstance().insert(
										initChatMsgEntity(msgBody));
								handleMessage(msgBody);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The packet is always acknowledged and then destroyed, even after a parse error or an
			// early return, so packId must not be used once this method ends.
			SocketApi.getInstance(AppSystem.getInstance()
					.getContext());
			SocketApi.sendReceivePacket(packId);
			jni_socket_api.DestroyPacket(packId);
		}
	}

	private boolean isPrecisionSendMsg(String sCmd) {
		return "Business_Send_Msg".equalsIgnoreCase(sCmd);
	}

	private boolean isPrecisionPushMsg(String sCmd) {
		return "Business_Push_Msg".equalsIgnoreCase(sCmd);
	}

	private boolean isChatMsg(String sXns) {
		return "XNS_CHAT_MSG".equalsIgnoreCase(sXns);
	}

	/**
	 * Each message is wrapped in a one-item list. A notification is shown when the settings allow
	 * it, and every observer is then called in registration order.
	 */
	public synchronized void handleMessage(MessageBody msgBody) {
		List<MessageBody> messages = new ArrayList<MessageBody>();
		messages.add(msgBody);
		Context con = AppSystem.getInstance().getContext();
		if (CCCommonUtils.isShowNotification(con)) {
			NotificationUtilAdviews.getInstance().showNotification(messages);
		}
		Set<Map.Entry<String, MessageObserver>> entrySet = observers.entrySet();
		for (Map.Entry<String, MessageObserver> entry : entrySet) {
			MessageObserver observer = entry.getValue();
			observer.onMessage(messages);
		}
	}

	/**
	 * The contact is keyed by the message's fromid, with id stored as the "to ad user". The entity
	 * is always an unread incoming message of message type 2 in the ad scene.
	 */
	public static ChatMsgEntity initChatMsgEntity(MessageBody body) {
		ContactDTO contactDTO = new ContactDTO();
		contactDTO.setUserid(body.getFromid());
		contactDTO.setName(body.getUserName());
		contactDTO.setSceneType(body.getSceneType());
		contactDTO.setUrl(body.getIconPath());
		// 设置广告用户ID 和 广告用户渠道ID
		contactDTO.setUserid(body.getFromid());
		contactDTO.setUserAppId(body.getUserAppid());
		contactDTO.setToADUserId(body.getId());

		ChatMsgEntity entity = new ChatMsgEntity();
		entity.setDate(new Date(body.getDate()));
		entity.setUrl(body.getUrl());
		entity.setMessage(body.getMessage());
		entity.setUserid(ContextDTO.getCurrentUserId());
		entity.setType(body.getType());
		entity.setOurSelf(false);
		entity.setComMeg(1);
		entity.setRead(false);
		entity.setContactDTO(contactDTO);
		entity.setMsgid(body.getMsgId());
		entity.setSoundTime(body.getSoundtime());
		entity.setSceneType("20e19515-81a9-4e43-9c62-5fb3dd4e3895");
		
		entity.setUserStatus(body.getSource());
		entity.setMessageType(2);
		return entity;
	}

	public SquareMessageHandler.CallBack getSendCallBack() {
		return sendCallBack;
	}

	public void setSendCallBack(SquareMessageHandler.CallBack sendCallBack) {
		this.sendCallBack = sendCallBack;
	}
}
