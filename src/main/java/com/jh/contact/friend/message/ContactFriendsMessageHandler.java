/*
 * Handles friend-relationship packets from the message socket. handleMessage reads the xns, cmd,
 * msgid, fromuid and sendtime headers and picks one of three kinds: add, approve or delete. Add
 * and approve packets go through saveNoticeMessage, which decodes the JSON body into a
 * FriendNotice, stores it, refreshes the observers, may show a system notification and then calls
 * the optional callback. Delete packets instead remove the sender's friend and notice rows. After
 * any of the three, a "reback" header of "1" makes FriendsMessageReback send an acknowledgement.
 * Packets that match none of the three kinds are ignored.
 */
package com.jh.contact.friend.message;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.messagecenter.DefaultMessageHandler;
import com.jh.contact.ccp.util.PinYinUtils;
import com.jh.contact.friend.FriendNoticeMessageObserver;
import com.jh.contact.friend.callback.IGetFriendNoticeMessageCallback;
import com.jh.contact.friend.db.FriendsInfoDBHelper;
import com.jh.contact.friend.db.FriendsNoticeContacts;
import com.jh.contact.friend.db.FriendsNoticeDBHelper;
import com.jh.contact.friend.model.FriendNotice;
import com.jh.contact.friend.model.FriendNoticeAddFriendMessage;
import com.jh.contact.friend.model.FriendNoticeMessageType;
import com.jh.contact.friend.model.UserBasicDTO;
import com.jh.contact.group.utils.UpdateUnReadMessageObserver;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.util.CCCommonUtils;
import com.jh.contact.util.NotificationUtilAdviews;
import com.jh.publicContactinterface.model.MessageBody;
import com.jh.socketc.jni_socket_api;
import com.jh.util.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("ParserError")
public class ContactFriendsMessageHandler extends DefaultMessageHandler {
	/**
	 * Created on the first getInstance call. Because the constructor is private, every caller
	 * shares this object and the callback set on it.
	 */
	private static ContactFriendsMessageHandler instance;

	private ContactFriendsMessageHandler() {
	}

	public static ContactFriendsMessageHandler getInstance() {
		if (instance == null) {
			instance = new ContactFriendsMessageHandler();
		}
		return instance;
	}

	public IGetFriendNoticeMessageCallback getGetFriendNoticeMessageCallback() {
		return getFriendNoticeMessageCallback;
	}

	public void setGetFriendNoticeMessageCallback(
			IGetFriendNoticeMessageCallback getFriendNoticeMessageCallback) {
		this.getFriendNoticeMessageCallback = getFriendNoticeMessageCallback;
	}

	/**
	 * Optional listener for newly saved notices. Null means nobody is listening, and
	 * saveNoticeMessage checks for that before calling it.
	 */
	private IGetFriendNoticeMessageCallback getFriendNoticeMessageCallback;

	@Override
	public void handleMessage(long packetId) {
		String sXns = jni_socket_api.GetCommand(packetId, "xns");
		String sCmd = jni_socket_api.GetCommand(packetId, "cmd");
		jni_socket_api.GetCommand(packetId, "appid");
		String msgIdsString = jni_socket_api.GetCommand(packetId, "msgid");//消息id
		String fromuid = jni_socket_api.GetCommand(packetId, "fromuid");//发起申请的用户
		String messageTime = jni_socket_api.GetCommand(packetId, "sendtime");//申请好友时间
		// The notice is saved before the acknowledgement is sent. If saving throws, the catch
		// below skips the acknowledgement, so a failed notice is never acknowledged.
		if (isAddFriendMessage(sXns, sCmd)) {
			try {
				this.saveNoticeMessage(packetId, fromuid, messageTime);
				// 判断是否需要回包
				String reback =jni_socket_api.GetCommand(packetId, "reback");
				if("1".equalsIgnoreCase(reback)){// 需要回包时，回包
					FriendsMessageReback.getInstance(AppSystem.getInstance().getContext())
							.addFriendMessageReback(sXns, sCmd, msgIdsString);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (isApproveFriendMessage(sXns, sCmd)) {
			try {
				this.saveNoticeMessage(packetId, fromuid, messageTime);
				// 判断是否需要回包
				String reback = jni_socket_api.GetCommand(packetId, "reback");
				if("1".equalsIgnoreCase(reback)){// 需要回包时，回包
					FriendsMessageReback.getInstance(AppSystem.getInstance().getContext())
							.approveFriendMessageReback(sXns, sCmd, msgIdsString);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}  else if (isDeleteFriendMessage(sXns, sCmd)) {//被删除
			// Removes the sender from the friend table and deletes the current user's notices
			// about that sender. Only then are the observers told to reload.
			FriendsInfoDBHelper.getInstance().deleteFriendInfo(fromuid);
			FriendsNoticeDBHelper.getInstance().deleteFriendByFriendId(
					ILoginService.getIntance().getLastUserId(), fromuid);
			FriendNoticeMessageObserver.getInstance().updateFriendMessages();

			// 判断是否需要回包
			String reback = jni_socket_api.GetCommand(packetId, "reback");
			if("1".equalsIgnoreCase(reback)){// 需要回包时，回包
				FriendsMessageReback.getInstance(AppSystem.getInstance().getContext())
						.deleteFriendMessageReback(sXns, sCmd, msgIdsString);
			}
		}
	}

	/**
	 * The body is read as GBK bytes and decoded before JSON parsing. The parsed userId and time
	 * are then overwritten with the packet's fromuid and sendtime headers.
	 */
	private void saveNoticeMessage(long packId, String fromuid,String sendtime) throws UnsupportedEncodingException {
		String content = new String(
				jni_socket_api.GetCommand_GBK(packId, "msg"),"gbk");
		FriendNoticeAddFriendMessage message = GsonUtil.parseMessage(content,
				FriendNoticeAddFriendMessage.class);
		message.setUserId(fromuid);
		message.setTime(sendtime);
		FriendNotice notice = parseFriendNotice(message,
				message.getMessageType());
		// The notice goes into both the notice table and the recent-contacts table before the
		// observers are refreshed, so the listeners that reload can already see the new row.
		FriendsNoticeDBHelper.getInstance().insertFriendNotice(notice);
		NewlyContactsHelper.getInstance().insertFriendNoticeMessage(notice);
		FriendNoticeMessageObserver.getInstance().updateFriendMessages();

		UpdateUnReadMessageObserver.getManager().updateMessage();

		MessageBody messageBody = frinedNotice2MessageBody(message);
		List<MessageBody> messages = new ArrayList<>();
		messages.add(messageBody);
		Context con = AppSystem.getInstance().getContext();
		// A system notification is shown only when CCCommonUtils allows it for this context. The
		// database and observer updates above happen either way.
		if (CCCommonUtils.isShowNotification(con)) {
			NotificationUtilAdviews.getInstance().showNotification(messages);
		}
		// The callback runs last, after the notice has been stored and the observers updated.
		if (getFriendNoticeMessageCallback != null) {
			getFriendNoticeMessageCallback.callback(notice);
		}
	}

	private MessageBody frinedNotice2MessageBody(
			FriendNoticeAddFriendMessage message) {
		MessageBody dto = new MessageBody();
		dto.setFromid(message.getUserId());
		dto.setMessage(message.getContent());
		// This fixed scene type tags the notification as a friend notice.
		dto.setSceneType("friend_notice_message");
		Date date = CCCommonUtils.parseDate(message.getTime());
		dto.setDate(date.getTime());
		dto.setIconPath(message.getHeadIcon());
		dto.setUserName(message.getName());

		return dto;
	}

	/**
	 * 模型转换
	 */
	private FriendNotice parseFriendNotice(
			FriendNoticeAddFriendMessage message, int messageType) {
		// The message's integer type sets noticeType: 1 gives type_manage_apply, 2 gives
		// type_added, 3 gives type_not_add and 4 gives type_delete. Any other value leaves
		// noticeType at 0.
		FriendNotice notice = new FriendNotice();

		notice.setNoticeSource(7);			//联系人消息
		notice.setFriendHead(message.getHeadIcon());
		notice.setFriendId(message.getUserId());
		notice.setFriendName(message.getName());
		notice.setMessageTime(CCCommonUtils.parseDate(message.getTime()));
		notice.setFriendExt(message.getContent());
		if (messageType == FriendNoticeMessageType.ADD_FRIENDS) {
			notice.setNoticeType(FriendsNoticeContacts.type_manage_apply);		//被好友添加
		} else if (messageType == FriendNoticeMessageType.AGREE_FRIENDS) {
			notice.setNoticeType(FriendsNoticeContacts.type_added);		//好友同意
			// For type 2, the new friend is written straight into the friend table while the
			// notice is being converted. Its owner is the current user, its pinyin comes from the
			// friend name and its subDate is now. So this insert happens before the notice itself
			// is stored.
			UserBasicDTO basicDTO = new UserBasicDTO();
			basicDTO.setIsValid(true);
			basicDTO.setOwnerId(ContextDTO.getCurrentUserId());
			basicDTO.setPinYin(PinYinUtils.getPingYin(notice.getFriendName()));
			basicDTO.setSubDate(new Date());
			basicDTO.setUserIcon(notice.getFriendHead());
			basicDTO.setUserId(notice.getFriendId());
			basicDTO.setUserName(notice.getFriendName());
			FriendsInfoDBHelper.getInstance().insertFriendInfo(basicDTO);
		} else if (messageType == FriendNoticeMessageType.DELETE_FRIENDS) {
			notice.setNoticeType(FriendsNoticeContacts.type_delete);		//被好友删除
		} else if (messageType == FriendNoticeMessageType.REFUSE_FRIENDS) {
			notice.setNoticeType(FriendsNoticeContacts.type_not_add);		//被好友拒绝
		}
		notice.setReadState(1);				//新消息通知
		return notice;
	}

	/**
	 * Each of the three checks requires xns to be "XNS_GROUP_MSG", ignoring case, and uses cmd to
	 * choose the kind. handleMessage tests them in the order add, approve, delete.
	 */
	private boolean isDeleteFriendMessage(String sXns, String sCmd){
		return sXns.equalsIgnoreCase("XNS_GROUP_MSG")
				&& sCmd.equalsIgnoreCase("DELETE_FRIENDS_NOTIFY");
	}
	private boolean isApproveFriendMessage(String sXns, String sCmd) {//xns=XNS_GROUP_MSG cmd=VERIFY_FRIENDS_NOTIFY
		return sXns.equalsIgnoreCase("XNS_GROUP_MSG")
				&& sCmd.equalsIgnoreCase("VERIFY_FRIENDS_NOTIFY");
	}

	private boolean isAddFriendMessage(String sXns, String sCmd) {
		return sXns.equalsIgnoreCase("XNS_GROUP_MSG")
				&& sCmd.equalsIgnoreCase("ADD_FRIENDS_NOTIFY");
	}
}
