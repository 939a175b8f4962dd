/*
 * Receives square packets from SocketApi once registerSquareMessage adds this singleton.
 * handleMessage(long) reads fields from the native packet and passes non-square packets to
 * IShareMessageHandler. For square packets it dispatches on cmd. Join and quit replies update
 * AdvertiseSetting and fire their callbacks, and send replies report the result. Pushed messages
 * are decoded from GBK JSON into a MessageBody. handleMessage(MessageBody) then builds a
 * ChatMsgEntity, queues a detail task, stores it in the recent-contacts table, shows a
 * notification and offers it to observers, falling back to DefaultSquareMsgObserver when none
 * handles it.
 */
package com.jh.contact.util;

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
import com.jh.contact.group.utils.UpdateUnReadMessageObserver;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.publicContactinterface.callback.MessageObserver;
import com.jh.publicContactinterface.model.MessageBody;
import com.jh.socketc.jni_socket_api;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SquareMessageHandler implements IMessageHandler {
	
	private static SquareMessageHandler instance = new SquareMessageHandler();
	/**
	 * Created lazily by getInstance; since the instance is reachable only through getInstance,
	 * registration always finds it set.
	 */
	private static SocketApi socketApi;
	/**
	 * Keyed by class name, so adding a second observer of the same class replaces the first, and
	 * removeObserver drops whichever instance of that class is stored.
	 */
	private Map<String, MessageObserver> observers = new HashMap<String, MessageObserver>();
	private CallBack joinCallBack;	//申请加入广场回调，参数为广场ID和申请结果（1：成功，其他：失败）
	private CallBack quitCallBack;	//申请退出广场回调，参数为广场ID和申请结果（1：成功，其他：失败）
	private CallBack sendCallBack;	//发送广场消息回调，参数为广场ID、消息ID、发送结果（1：成功，其他：失败）和发送时间
	private CallBack receiveCallBack;	//接收广场消息回调
	private IShareMessageHandler handler;
	private AdvertiseSetting setting = AdvertiseSetting.getInstance();
	/**
	 * Runs the ContactDetailThread queued for each pushed message.
	 */
	private ConcurrenceExcutor excutor = new ConcurrenceExcutor(10);
	private SquareMessageHandler(){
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
	
	public static SquareMessageHandler getInstance(){
		if (socketApi == null) {
			socketApi = SocketApi.getInstance(AppSystem.getInstance().getContext());
		}
		return instance;
	}
	
	public void registerSquareMessage(){
		socketApi.add(instance);
	}
	
	public void unregeditSquareMessage(){
		socketApi.remove(instance);
	}
	
	/**
	 * Square traffic arrives through the packet-id overload; this overload does nothing.
	 */
	public void handleMessage(MessagePacket message) {
	}

	public void handleMessage(long packId) {
		try {
			String sXns = jni_socket_api.GetCommand(packId, "xns");
			String appId = jni_socket_api.GetCommand(packId, "appid");
			// Packets whose xns is not the square type go to the share handler and return before
			// this method destroys the packet.
			if (!isSquareMessage(sXns)) {
				if (handler != null) {
					handler.handleShareMessage(packId);
				}
				return;
			}
			String sCmd = jni_socket_api.GetCommand(packId, "cmd");
			String ret = jni_socket_api.GetCommand(packId, "ret");
			String squareid = jni_socket_api.GetCommand(packId, "squareid");
			// 广场ID与应用ID相同时直接退出
			if (appId.equals(squareid)) {
				return;
			}
			if (isJoinSquareMessage(sCmd)) { 		// 处理加入广场消息
				if (!TextUtils.isEmpty(squareid)) {
					// Only "1" counts as success and marks the square as joined; the callback
					// receives the raw ret either way.
					if ("1".equals(ret)) {
						// 申请成功，把状态设置为已加入
						setting.setIsJoinedSquare(ContextDTO.getCurrentUserId(), squareid, true);
					}
					if (joinCallBack != null) {
						joinCallBack.callBack(squareid, ret);
					}
				}
			} else if (isQuitSquareMessage(sCmd)) {	// 处理退出广场消息
				if (!TextUtils.isEmpty(squareid)) {
					if ("1".equals(ret)) {
						// 退出成功，把状态设置为未加入
						setting.setIsJoinedSquare(ContextDTO.getCurrentUserId(), squareid, false);
					}
					if (quitCallBack != null) {
						quitCallBack.callBack(squareid, ret);
					}
				}
			} else if (isSendSquareMessage(sCmd)) {	// 处理发送广场消息
				
				String guid = jni_socket_api.GetCommand(packId, "msgid");				
				String sendtime = jni_socket_api.GetCommand(packId, "sendtime");
				// The send callback gets its arguments in the order square id, message id, ret,
				// parsed send time.
				Date parseDate = CCCommonUtils.parseDate(sendtime);	
				if (!TextUtils.isEmpty(squareid) && sendCallBack != null) {
					sendCallBack.callBack(squareid, guid, ret, parseDate);
				}
			} else if (isPushSquareMessage(sCmd)) {	// 处理推送广场消息
				
				if (!TextUtils.isEmpty(squareid)) {
					// Reached only when the ids differ by letter case, since an exact match
					// already returned above.
					if (squareid.equalsIgnoreCase(appId)) {
						jni_socket_api.DestroyPacket(packId);
						return;
					}
					// The message text is fetched as raw bytes and decoded as GBK; an unsupported
					// charset would throw into the catch below.
					String sData = new String(jni_socket_api.GetCommand_GBK(packId, "msg"),"gbk");
					String sendtime = jni_socket_api.GetCommand(packId, "sendtime");
					Date parseDate = CCCommonUtils.parseDate(sendtime);				
					//处理替换，防止出错
					sData = sData.replaceAll("\ufffd6\ufffd2", " ");
					MessageBody msgBody = GsonUtil.fromJson(sData, MessageBody.class);
					//判断消息格式
					int type = msgBody.getType();
					// Unsupported message types return before any unread flags are set.
					if (!CCCommonUtils.isSupportedType(type)) {
						return;
					}
					//设置角标及标题栏的未读消息数
					setting.setSquareTopicIsRead(ContextDTO.getCurrentUserId(), squareid, false);
					setting.setHasNewMessage(ContextDTO.getCurrentUserId(), true);
					
					// Stores the parsed send time as epoch milliseconds; initChatMsgEntity turns
					// it back into a Date.
					msgBody.setDate(parseDate.getTime());
					//设置广场栏目相关定义
					msgBody.setSquareId(squareid);
					msgBody.setSquareAppid(appId);
					// Square messages carry an empty scene type, which initChatMsgEntity copies
					// onto both the contact and the entity.
					msgBody.setSceneType("");
					handleMessage(msgBody);
					UpdateUnReadMessageObserver.getManager().updateMessage();
				}

			} else if (isJoinNotifyMessage(sCmd)) {	// 加入通知消息，无需处理
			} else if (isQuitNotifyMessage(sCmd)) {	// 退出通知消息，无需处理
			}
			// Frees the native packet once the square command has been handled.
			jni_socket_api.DestroyPacket(packId);
		} catch (Exception e) {
			// Any exception from parsing, decoding or a missing field is printed and not rethrown
			// to the socket caller.
			e.printStackTrace();
		}
	}
	
	/**
	 * Synchronized on the same lock as addObserver and removeObserver, so the observer map cannot
	 * change while it is iterated below.
	 */
	public synchronized void handleMessage(final MessageBody msgBody) {
		final ChatMsgEntity entity = initChatMsgEntity(msgBody);
		excutor.appendTask(new ContactDetailThread(entity));
		try {
			// The table gets a clone, so the object stored is not the one handed to the detail
			// task.
			NewlyContactsHelper.getInstance().insert((ChatMsgEntity) entity.clone());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		boolean hasHandle = false;
		List<MessageBody> messages = new ArrayList<MessageBody>();
		messages.add(msgBody);
		Context con = AppSystem.getInstance().getContext();
		if(CCCommonUtils.isShowNotification(con)) {
			NotificationUtilAdviews.getInstance().showNotification(messages);
		}
		Set<Map.Entry<String, MessageObserver>> entrySet = observers.entrySet();  
		for (Map.Entry<String, MessageObserver> entry : entrySet) { 
			MessageObserver observer = entry.getValue();
			if (observer instanceof DefaultSquareMsgObserver) {
				continue;
			}
			// The first observer returning true marks the message handled; later observers still
			// receive it, but their results are ignored, and HashMap order decides which observer
			// is first.
			if (!hasHandle) {
				hasHandle = observer.onMessage(messages);
			} else {
				observer.onMessage(messages);
			}
		  }
		// The default observer runs only when no other observer claimed the message.
		if (!hasHandle) {
			MessageObserver observer = observers.get(DefaultSquareMsgObserver.class.getName());
			if (observer != null) {
				observer.onMessage(messages);
			}
		}
	}
	
	/**
	 * Maps a pushed body to an incoming, unread entity owned by the current user, with the sender
	 * as contact; the contact's app id falls back to the current app id when the body has none.
	 */
	private ChatMsgEntity initChatMsgEntity(MessageBody body){
		ContactDTO contactDTO = new ContactDTO();
		contactDTO.setUserid(body.getFromid());
		contactDTO.setName(body.getUserName());
		contactDTO.setSceneType(body.getSceneType());
		contactDTO.setUrl(body.getIconPath());
		contactDTO.setUserid(body.getFromid());
		contactDTO.setUserAppId(TextUtils.isEmpty(body.getUserAppid())
				? AppSystem.getInstance().getAppId()
				: body.getUserAppid());
		ChatMsgEntity entity = new ChatMsgEntity();
		entity.setDate(new Date(body.getDate()));
		entity.setUrl(body.getUrl());
		entity.setImg(body.getImageUrl());
		entity.setMessage(body.getMessage());
		entity.setUserid(ContextDTO.getCurrentUserId());
		entity.setType(body.getType());
		entity.setOurSelf(false);
		entity.setComMeg(1);
		entity.setRead(false);
		entity.setContactDTO(contactDTO);
		entity.setMsgid(body.getMsgId());
		entity.setSoundTime(body.getSoundtime());
		entity.setSceneType(body.getSceneType());
		entity.setSquareAppId(body.getSquareAppid());
		entity.setSquareId(body.getSquareId());
		entity.setSquareName(body.getSquareName());
		entity.setContent(body.getContent());
		entity.setMessageRead(1);
		return entity;
	}
	/**
	 * 判断是否是广场消息
	 * @param sXns		根据消息类型判断
	 * @return
	 */
	private boolean isSquareMessage(String sXns) {
		// Case-insensitive; a null or missing xns gives false, so the packet goes to the share
		// handler.
		return "XNS_SQUARE_MSG".equalsIgnoreCase(sXns);
	}
	
	/**
	 * 判断是否是加入广场消息
	 * @param sCmd
	 * @return
	 */
	private boolean isJoinSquareMessage(String sCmd) {
		// A null cmd matches none of these tests, so the packet falls through to DestroyPacket
		// unhandled.
		return "JOIN_SQUARE".equalsIgnoreCase(sCmd);
	}
	
	/**
	 * 判断是否是加入通知消息
	 * @param sCmd
	 * @return
	 */
	private boolean isJoinNotifyMessage(String sCmd) {
		return "JOIN_SQUARE_NOTIFY_ALL".equalsIgnoreCase(sCmd);
	}
	
	/**
	 * 判断是否是退出广场消息
	 * @param sCmd
	 * @return
	 */
	private boolean isQuitSquareMessage(String sCmd) {
		return "QUIT_SQUARE".equalsIgnoreCase(sCmd);
	}
	
	/**
	 * 判断是否是退出通知消息
	 * @param sCmd
	 * @return
	 */
	private boolean isQuitNotifyMessage(String sCmd) {
		return "QUIT_SQUARE_NOTIFY_ALL".equalsIgnoreCase(sCmd);
	}
	
	/**
	 * 判断是否是发送广场消息
	 * @param sCmd
	 * @return
	 */
	private boolean isSendSquareMessage(String sCmd) {
		return "SEND_MSG".equalsIgnoreCase(sCmd);
	}
	
	/**
	 * 判断是否是推送广场消息
	 * @param sCmd
	 * @return
	 */
	private boolean isPushSquareMessage(String sCmd) {
		return "PUSH_MSG".equalsIgnoreCase(sCmd);
	}
	
	/**
	 * 申请加入广场回调
	 * @return
	 */
	public CallBack getJoinCallBack() {
		return joinCallBack;
	}
	
	/**
	 * 设置申请加入广场回调
	 */
	public void setJoinCallBack(CallBack joinCallBack) {
		this.joinCallBack = joinCallBack;
	}
	
	/**
	 * 申请退出广场回调
	 * @return
	 */
	public CallBack getQuitCallBack() {
		return quitCallBack;
	}
	
	/**
	 * 设置申请退出广场回调
	 */
	public void setQuitCallBack(CallBack quitCallBack) {
		this.quitCallBack = quitCallBack;
	}
	
	/**
	 * 发送广场消息回调
	 * @return
	 */
	public CallBack getSendCallBack() {
		return sendCallBack;
	}
	
	/**
	 * 设置发送广场消息回调
	 */
	public void setSendCallBack(CallBack sendCallBack) {
		this.sendCallBack = sendCallBack;
	}
	
	/**
	 * 接收广场消息回调
	 * @return
	 */
	public CallBack getReceiveCallBack() {
		return receiveCallBack;
	}
	
	/**
	 * 设置接收广场消息回调
	 */
	public void setReceiveCallBack(CallBack receiveCallBack) {
		this.receiveCallBack = receiveCallBack;
	}
	/**
	 * 自定义回调
	 *
	 */
	public static abstract class CallBack{
		/**
		 * Join and quit pass (square id, ret); send passes (square id, message id, ret, Date).
		 */
		public abstract void callBack(Object...obj);
	}

	public IShareMessageHandler getHandler() {
		return handler;
	}

	public void setHandler(IShareMessageHandler handler) {
		// While null, non-square packets are returned from without any handling.
		this.handler = handler;
	}
	
}
