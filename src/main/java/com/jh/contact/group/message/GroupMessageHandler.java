/*
 * Handles group-related socket pushes. The packet is read field by field from a native handle, and
 * anything whose "xns" is not XNS_GROUP_MSG is ignored; the "cmd" field then selects a branch.
 * Most branches parse the GBK-decoded "msg" JSON into a GroupNoticeMessage through setMessage,
 * store and announce it through observerView, update local databases and shut-up state, and report
 * an integer code to the single groupChangeCallBack. When the packet's "reback" is "1", the branch
 * also acknowledges receipt through GroupMessageRebackHandler. Chat pushes go through
 * handleMessage(MessageBody), which stores the message and fans it out to observers registered by
 * class name, falling back to DefaultSquareMsgObserver.
 */
package com.jh.contact.group.message;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.messagecenter.IMessageHandler;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.group.callback.IGroupNoticeNotify;
import com.jh.contact.group.callback.IUpdateVisitorMessageView;
import com.jh.contact.group.database.GroupInfoHelper;
import com.jh.contact.group.database.GroupNoticeMessageHelper;
import com.jh.contact.group.model.GroupNoticeMessage;
import com.jh.contact.group.model.QueryGroupInfoReq;
import com.jh.contact.group.model.QueryUserGroupDTO;
import com.jh.contact.group.model.UData;
import com.jh.contact.group.setting.UserNotInGroupInterface;
import com.jh.contact.group.task.QueryGroupInfoTask;
import com.jh.contact.group.utils.UpdateUnReadMessageObserver;
import com.jh.contact.group.utils.UserShutUpStateManager;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.CCCommonUtils;
import com.jh.contact.util.ContactDetailThread;
import com.jh.contact.util.DefaultSquareMsgObserver;
import com.jh.contact.util.NotificationUtilAdviews;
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

/**
 * 群相关的socket消息推送处理类
 */
public class GroupMessageHandler implements IMessageHandler {

	/**
	 * Eager singleton built at class load; the private constructor keeps it the only instance, so
	 * observers and callbacks registered here are shared process-wide.
	 */
	private static GroupMessageHandler instance = new GroupMessageHandler();
	private AdvertiseSetting setting = AdvertiseSetting.getInstance();
	/**
	 * One executor is shared by the QueryGroupInfoTask refreshes queued with addTask and the
	 * ContactDetailThread jobs queued with appendTask.
	 */
	private ConcurrenceExcutor excutor = new ConcurrenceExcutor(10);
	// 注册 通知栏函数
	private Map<String, MessageObserver> observers = new HashMap<String, MessageObserver>();
	/**
	 * Single listener that receives (groupid, int code, payload...) from most branches; a later
	 * set replaces the earlier one, and while it is null those notifications are skipped.
	 */
	private CallBack groupChangeCallBack;
	/**
	 * Read only by the MODIFY_GROUP_NOTIFY branch, after the new head and name are saved.
	 */
	private IUpdateVisitorMessageView updateVisitorCallback;

	/**
	 * Keyed by class name, so registering a second instance of the same class replaces the first.
	 * The lock is the same one handleMessage(MessageBody) holds while iterating the map.
	 */
	public synchronized void addObserver(MessageObserver observer) {
		observers.put(observer.getClass().getName(), observer);
	}

	/**
	 * Removes whatever instance of the observer's class is registered, not necessarily the object
	 * passed in.
	 */
	public synchronized void removeObserver(MessageObserver observer) {
		observers.remove(observer.getClass().getName());
	}

	public synchronized void clearAllObserver() {
		observers.clear();
	}

	public static GroupMessageHandler getInstance() {
		return instance;
	}

	private GroupMessageHandler() {
	}

	/**
	 * The packet-object overload does nothing; every group push is handled by the packId overload
	 * below.
	 */
	@Override
	public void handleMessage(MessagePacket message) {
	}

	@Override
	public void handleMessage(long packId) {
		// Any exception from a field read, the GBK decoding or a branch is caught and printed, so
		// one bad packet does not reach the caller.
		try {
			String sXns = jni_socket_api.GetCommand(packId, "xns");
			// 判断XNS为群的消息过滤
			if (!"XNS_GROUP_MSG".equalsIgnoreCase(sXns))
				return;
			// Every field is read up front even though each branch uses only some of them;
			// "delusers", "quituser", "type" and "state" are read later, only in their own
			// branches.
			String sCmd = jni_socket_api.GetCommand(packId, "cmd");
			String ret = jni_socket_api.GetCommand(packId, "ret");
			String fromuid = jni_socket_api.GetCommand(packId, "fromuid");
			// "msg" is read as raw bytes and decoded as GBK, unlike the other fields. The
			// resulting JSON is what setMessage or GsonUtil parses.
			String sOrign = new String(jni_socket_api.GetCommand_GBK(packId, "msg"),
					"gbk");
			String groupid = jni_socket_api.GetCommand(packId, "groupid");
			String sendtime = jni_socket_api.GetCommand(packId, "sendtime");
			String msgid = jni_socket_api.GetCommand(packId, "msgid");
			String verify = jni_socket_api.GetCommand(packId, "verify");
			String reback = jni_socket_api.GetCommand(packId, "reback");

			// Each is* predicate compares both values ignoring case; sXns already matched above,
			// so in effect cmd picks the branch, and only the first matching branch runs.
			if (isBuildGroupMessage(sXns, sCmd)) {
				// 自建群通知
				GroupNoticeMessage message = setMessage(sOrign, groupid,
						sendtime, msgid, "");
				// Stores the creation notice, notifies the notice listeners and may show a
				// notification.
				observerView(ret, message, fromuid);
				// 如果服务器返回你自己收到消息，就需要反馈服务器
				if ("1".equals(reback)) {
					GroupMessageRebackHandler.getInstance(
							AppSystem.getInstance().getContext())
							.reBackAppOwnerGetGroupBuildMessage(sXns, sCmd,
									msgid, fromuid, groupid);
				}
			} else if (isBuildGroupApproveMessage(sXns, sCmd)) {
				// 当自己建群后，建群审批通过或者拒绝
				// CREATE_GROUP_NOTIFY
				GroupNoticeMessage message = setMessage(sOrign, groupid,
						sendtime, msgid, verify);
				observerView(ret, message, fromuid);
				// verify "0" is the approval case (setMessage maps it to approveType_agree); only
				// then is a QueryGroupInfoTask queued to fetch the new group's info
				// asynchronously.
				if ("0".equalsIgnoreCase(verify)) {
					QueryGroupInfoReq req = new QueryGroupInfoReq();
					req.setSquareId(groupid);
					QueryGroupInfoTask task = new QueryGroupInfoTask(req,
							AppSystem.getInstance().getContext());
					excutor.addTask(task);
				}
				if ("1".equals(reback)) {
					GroupMessageRebackHandler.getInstance(
							AppSystem.getInstance().getContext())
							.reBackOwnerSendApproveMessage(sXns, sCmd, msgid,
									fromuid, groupid);
				}
			} else if (isAddToGroupMessage(sXns, sCmd)) {
				// 被加入其他群的时候看到的消息
				GroupNoticeMessage message = setMessage(sOrign, groupid,
						sendtime, msgid, "");
				// The notice is shown and the group refreshed only if the current user appears in
				// uData; the loop stops at the first match, so duplicates in the list cause one
				// refresh.
				List<UData> getuData = message.getuData();
				if (getuData != null) {
					for (int i = 0; i < getuData.size(); i++) {
						String userId = getuData.get(i).getUserId();
						// The current user is taken from getLastUserId, and ids are compared
						// ignoring case.
						if (ILoginService.getIntance().getLastUserId()
								.equalsIgnoreCase(userId)) {
							observerView(ret, message, fromuid);
							QueryGroupInfoReq req = new QueryGroupInfoReq();
							req.setSquareId(groupid);
							QueryGroupInfoTask task = new QueryGroupInfoTask(
									req, AppSystem.getInstance().getContext());
							excutor.addTask(task);
							break;
						}
					}
				}
				// Code 17 is sent for every ADD_JOIN_GROUP_NOTIFY, whether or not the current user
				// was in the list.
				if (groupChangeCallBack != null) {
					groupChangeCallBack
							.callBack(
									groupid,
									17,
									message);
				}
				if ("1".equals(reback)) {
					GroupMessageRebackHandler.getInstance(
							AppSystem.getInstance().getContext())
							.reBackAddToGroupMessage(sXns, sCmd, msgid, fromuid,
									groupid);
				}
			} else if (isInviteGroupMessage(sXns, sCmd)) {
				// 别人邀请你加入群查看到的消息，暂时没用。
			} else if (isApplyJoinGroupMessage(sXns, sCmd)) {
				// 申请加入某群之后查看到的消息
				GroupNoticeMessage message = setMessage(sOrign, groupid,
						sendtime, msgid, verify);
				observerView(ret, message, fromuid);
				if ("1".equals(reback)) {
					GroupMessageRebackHandler.getInstance(
							AppSystem.getInstance().getContext())
							.reBackApplyJoinGroupMessage(sXns, sCmd, msgid,
									fromuid, groupid);
				}
			} else if (isJoinGroupApproveMessage(sXns, sCmd)) {
				// 入群申请后，如果加入群的审批通过或者拒绝
				// APPLY_JOIN_GROUP_NOTIFY
				GroupNoticeMessage message = setMessage(sOrign, groupid,
						sendtime, msgid, verify);
				// On approval ("0"), the notice and the group refresh apply only to the current
				// user's own entry in uData. Any other verify value shows the notice
				// unconditionally at the else branch.
				if ("0".equals(verify)) {// 通过
					List<UData> getuData = message.getuData();
					if (getuData != null) {
						for (int i = 0; i < getuData.size(); i++) {
							String userId = getuData.get(i).getUserId();
							if (ILoginService.getIntance().getLastUserId()
									.equalsIgnoreCase(userId)) {
								observerView(ret, message, fromuid);

								if ("0".equalsIgnoreCase(verify)) {
									QueryGroupInfoReq req = new QueryGroupInfoReq();
									req.setSquareId(groupid);
									QueryGroupInfoTask task = new QueryGroupInfoTask(
											req, AppSystem.getInstance().getContext());
									excutor.addTask(task);
								}
								break;
							}
						}
					}
					// Code 11 is sent only on the approval path.
					if (groupChangeCallBack != null) {
						groupChangeCallBack
								.callBack(
										groupid,
										11,
										message);
					}
				} else {
					observerView(ret, message, fromuid);
				}
				if ("1".equals(reback)) {
					GroupMessageRebackHandler.getInstance(
							AppSystem.getInstance().getContext())
							.reBackJoinGroupApproveMessage(sXns, sCmd, msgid,
									fromuid, groupid);
				}
			} else if (isShotUserGroupMessage(sXns, sCmd)) {
				// DELETE_GRPUSER_NOTIFY
				// 成员被删除消息
				String delusers = jni_socket_api
						.GetCommand(packId, "delusers");
				GroupNoticeMessage message = setMessage(sOrign, groupid,
						sendtime, msgid, "");
				// When the removed user is the current user: show the notice, clear the group
				// flag, delete the group's local recent-contact, contact-detail and group-info
				// rows, then tell not-in-group listeners with reason 1.
				if (ILoginService.getIntance().getLastUserId()
						.equalsIgnoreCase(delusers)) {
					observerView(ret, message, fromuid);
					AdvertiseSetting
							.getInstance()
							.clearGroupFlag(
									ILoginService.getIntance().getLastUserId(),
									groupid);
					NewlyContactsHelper.getInstance().deleteSquareData(
							ILoginService.getIntance().getLastUserId(), groupid);
					ContactDetailHelper.getInstance().deleteSquareData(
							ILoginService.getIntance().getLastUserId(), groupid);
					GroupInfoHelper.getInstance(
							AppSystem.getInstance().getContext()).deleteGroupInfo(
							groupid);
					// The listener list is fetched again on each pass; the loop stops at the first
					// listener returning true, so later listeners are not called.
					for (int i = 0; i < UserNotInGroupInterface.getInstance()
							.getNotInGroupNotifies().size(); i++) {
						if (UserNotInGroupInterface
								.getInstance()
								.getNotInGroupNotifies()
								.get(i)
								.userNotInGroup(
										groupid,
										1))
							break;
					}

				}
				// Code 13 is sent for any member deletion, including ones that do not involve the
				// current user.
				if (groupChangeCallBack != null) {
					groupChangeCallBack
							.callBack(
									groupid,
									13,
									message);
				}
				if ("1".equals(reback)) {
					GroupMessageRebackHandler.getInstance(
							AppSystem.getInstance().getContext())
							.reBackShotUserMessage(sXns, sCmd, msgid, fromuid,
									groupid);
				}
			} else if (isQuitGroupMessage(sXns, sCmd)) {
				// USER_QUIT_GROUP_NOTIFY
				// 成员退出群
				String quituser = jni_socket_api.GetCommand(packId, "quituser");
				GroupNoticeMessage message = setMessage(sOrign, groupid,
						sendtime, msgid, "");
				// No notice is stored for a quit; only code 12 is reported.
				if (groupChangeCallBack != null) {
					groupChangeCallBack.callBack(groupid, 12,
							message);
				}
				if ("1".equals(reback)) {
					GroupMessageRebackHandler.getInstance(
							AppSystem.getInstance().getContext())
							.reBackQuitGroupMessage(sXns, sCmd, msgid, quituser,
									groupid);
				}
			} else if (isUnableGroupMessage(sXns, sCmd)) {
				// 创建者删除群回调通知 USER_DELETE_GROUP_NOTIFY
				if (fromuid.equals(ILoginService.getIntance().getLastUserId())) {
					if ("1".equals(reback)) {
						GroupMessageRebackHandler.getInstance(
								AppSystem.getInstance().getContext())
								.reBackOwnerDropGroupMessage(sXns, sCmd, msgid, fromuid,
										groupid);
					}
					return;
				}
				{
					// 先把本地同群相关的东西删除
					GroupNoticeMessage message = setMessage(sOrign, groupid,
							sendtime, msgid, verify);
					// For other members, the notice is stored first, then local group data is
					// removed and listeners are told with reason 2, as in the dissolve case of
					// SEND_MSG.
					observerView(ret, message, fromuid);
					NewlyContactsHelper.getInstance().deleteSquareData(
							ILoginService.getIntance().getLastUserId(), groupid);
					ContactDetailHelper.getInstance().deleteSquareData(
							ILoginService.getIntance().getLastUserId(), groupid);
					GroupInfoHelper.getInstance(
							AppSystem.getInstance().getContext()).deleteGroupInfo(
							groupid);
					for (int i = 0; i < UserNotInGroupInterface.getInstance()
							.getNotInGroupNotifies().size(); i++) {
						if (UserNotInGroupInterface
								.getInstance()
								.getNotInGroupNotifies()
								.get(i)
								.userNotInGroup(
										groupid,
										2))
							break;
					}
					// Code 18 is also what the SEND_MSG state "2" path reports.
					if (groupChangeCallBack != null) {
						groupChangeCallBack.callBack(groupid,
								18,
								message);
					}
					if ("1".equals(reback)) {
						GroupMessageRebackHandler.getInstance(
								AppSystem.getInstance().getContext())
								.reBackOwnerDropGroupMessage(sXns, sCmd, msgid, fromuid,
										groupid);
					}
				}
			} else if (isAdminGagGroupMessage(sXns, sCmd)) {
				// 群管理员禁言或取消禁言，只有管理员设置群全体禁言才会有回调 SHUTUP_GROUP_NOTIFY
				String type = jni_socket_api.GetCommand(packId, "type");
				GroupNoticeMessage message = setMessage(sOrign, groupid,
						sendtime, msgid, "");
				// The group shut-up flag in the database and the user's shut set are changed only
				// while a callback is registered; with none, this branch only acknowledges.
				if (groupChangeCallBack != null) {
					int gagType;
					// type "1" stores shut-up false and reports code 14. Any other value stores
					// true, reports code 15, and removes the group from the current user's
					// personal shut set.
					if ("1".equals(type)) {
						gagType = 14;
						GroupInfoHelper.getInstance(
								AppSystem.getInstance().getContext())
								.updateGroupShutUpState(groupid, false);
					} else {
						gagType = 15;
						GroupInfoHelper.getInstance(
								AppSystem.getInstance().getContext())
								.updateGroupShutUpState(groupid, true);
						UserShutUpStateManager.getInstance().removeShutGroup(
								ILoginService.getIntance().getLastUserId(),
								groupid);
					}
					groupChangeCallBack.callBack(groupid, gagType, message);
				}
				if ("1".equals(reback)) {
					GroupMessageRebackHandler.getInstance(
							AppSystem.getInstance().getContext())
							.reBackGagGroupMessage(sXns, sCmd, msgid, fromuid,
									groupid);
				}
			} else if (isSendGroupCallBackMessage(sXns, sCmd)) {
				// 自己推送聊天消息的回调
				// state 1:无权限 2：解散群 3：被禁言
				String state = jni_socket_api.GetCommand(packId, "state");
				// The whole send-result branch is inside this check, so nothing is recorded for
				// the user's own send when no callback is set.
				if (groupChangeCallBack != null) {
					// States 1 and 3 are handled the same way. A fixed-text notice is built
					// without parsing msg, the group is added to the user's shut set, then code 24
					// is sent with the notice and code 21 with msgid, false and the send time.
					if ("1".equals(state) || "3".equals(state)) {// 无权限、被禁言 跟系统消息一致返回被禁言
						GroupNoticeMessage groupNoticeMessage = new GroupNoticeMessage();
						groupNoticeMessage
								.setContent("\u60a8\u5df2\u88ab\u7981\u8a00");
						groupNoticeMessage.setMessageId(msgid);
						groupNoticeMessage.setMessageTime(CCCommonUtils
								.parseDate(sendtime));
						// 添加群被禁言集合
						UserShutUpStateManager.getInstance().addShutGroup(
								ILoginService.getIntance().getLastUserId(),
								groupid);
						groupChangeCallBack.callBack(groupid, 24, groupNoticeMessage);
						groupChangeCallBack
								.callBack(
										groupid,
										21,
										msgid,
										false,
										CCCommonUtils.parseDate(sendtime));
					} else if ("2".equals(state)) {// 解散群
						// State "2" parses msg but overwrites its content, then repeats the
						// group-deletion cleanup and reports code 18.
						GroupNoticeMessage groupNoticeMessage = setMessage(sOrign, groupid,
								sendtime, msgid, "");
						groupNoticeMessage
								.setContent("群主解散群");
						groupNoticeMessage.setMessageTime(CCCommonUtils.parseDate(sendtime));
						observerView(ret, groupNoticeMessage, fromuid);
						NewlyContactsHelper.getInstance().deleteSquareData(
								ILoginService.getIntance().getLastUserId(), groupid);
						ContactDetailHelper.getInstance().deleteSquareData(
								ILoginService.getIntance().getLastUserId(), groupid);
						GroupInfoHelper.getInstance(
								AppSystem.getInstance().getContext()).deleteGroupInfo(
								groupid);
						for (int i = 0; i < UserNotInGroupInterface.getInstance()
								.getNotInGroupNotifies().size(); i++) {
							if (UserNotInGroupInterface
									.getInstance()
									.getNotInGroupNotifies()
									.get(i)
									.userNotInGroup(
											groupid,
											2))
								break;
						}
						groupChangeCallBack.callBack(groupid, 18, groupNoticeMessage);
					} else {
						// Any other state, empty included, clears the user's shut flag for the
						// group; code 21 then carries true only when ret is "1".
						UserShutUpStateManager.getInstance().removeShutGroup(
								ILoginService.getIntance().getLastUserId(),
								groupid);
						if ("1".equals(ret)) {
							groupChangeCallBack.callBack(groupid, 21, msgid, true,
									CCCommonUtils.parseDate(sendtime));
						} else {
							groupChangeCallBack.callBack(groupid, 21, msgid, false,
									CCCommonUtils.parseDate(sendtime));
						}
					}
				}
			} else if (isGroupMessage(sXns, sCmd)) {
				// 收到群发来的消息
				if (!TextUtils.isEmpty(groupid)) {
					// The user's own messages echoed back by the server are acknowledged and not
					// shown again.
					if (fromuid.equals(ILoginService.getIntance().getLastUserId())) {
						if ("1".equals(reback)) {
							GroupMessageRebackHandler.getInstance(
									AppSystem.getInstance().getContext())
									.reBackGroupMessage(sXns, sCmd, msgid, fromuid, groupid);
						}
						return;
					}
					Date parseDate = CCCommonUtils.parseDate(sendtime);
					// replaceAll takes a regex, but this pattern has no special characters, so it
					// acts as a literal replacement with a space before the JSON is parsed.
					sOrign=sOrign.replaceAll("\ufffd6\ufffd2", " ");
					MessageBody msgBody = GsonUtil.fromJson(sOrign, MessageBody.class);
					// Marks the group topic unread and flags a new message for the current user
					// before the message is dispatched.
					setting.setSquareTopicIsRead(
							ContextDTO.getCurrentUserId(), groupid, false);
					setting.setHasNewMessage(
							ContextDTO.getCurrentUserId(), true);

					// The packet's send time, group id and scene type override whatever the JSON
					// body carried, so stored entities and observers see the server values.
					msgBody.setDate(parseDate.getTime());
					msgBody.setSquareId(groupid);
					msgBody.setSceneType("group_self_build_message"); // 设置聊天场景类型
					handleMessage(msgBody);
					// 如果服务器返回你自己收到消息，就需要反馈服务器
					if ("1".equals(reback)) {
						GroupMessageRebackHandler.getInstance(
								AppSystem.getInstance().getContext())
								.reBackGroupMessage(sXns, sCmd, msgid, fromuid,
										groupid);
					}
				}
			} else if (isUpdateGroupInfoMessage(sXns, sCmd)) {
				// 更新群头像和群名称
				GroupNoticeMessage message = setMessage(sOrign, groupid,
						sendtime, msgid, "");
				// The DTO is built from the notice's head URL and name, keyed by groupid, and
				// saved before the visitor view and code 19 are notified, so listeners that
				// re-read the database see the new values.
				QueryUserGroupDTO dto = new QueryUserGroupDTO();
				dto.setIcon(message.getHeadUrl());
				dto.setName(message.getName());
				dto.setId(groupid);
				GroupInfoHelper.getInstance(
						AppSystem.getInstance().getContext()).updateGroupHeadAndName(dto);
				if (updateVisitorCallback != null) {
					updateVisitorCallback.updateMessageView(dto);
				}
				if (groupChangeCallBack != null) {
					groupChangeCallBack.callBack(groupid, 19, message);
				}
				if ("1".equals(reback)) {
					GroupMessageRebackHandler.getInstance(
							AppSystem.getInstance().getContext())
							.reBackModifyGroupInfoMessage(sXns, sCmd, msgid, fromuid,
									groupid);
				}
			} else if (isGroupOfflineMessage(sXns, sCmd)) {
				// 群消息离线通知

			} else if (isShutUpUserMessage(sXns, sCmd)) {
				// 收到自己被群管理员禁言或取消禁言的通知
				// type:1:禁言 0:取消禁言
				String type = jni_socket_api.GetCommand(packId, "type");
				// For type "1" the group is added to the current user's shut set; for "0" it is
				// removed. This happens only when the user is listed in uData.
				GroupNoticeMessage message = setMessage(sOrign, groupid,
						sendtime, msgid, "");
				List<UData> getuData = message.getuData();
				if (getuData != null) {
					for (int i = 0; i < getuData.size(); i++) {
						String userId = getuData.get(i).getUserId();
						if (ILoginService.getIntance().getLastUserId()
								.equalsIgnoreCase(userId)) {
							if ("1".equalsIgnoreCase(type)) {
								// 添加群被禁言集合
								UserShutUpStateManager.getInstance()
										.addShutGroup(
												ILoginService.getIntance()
														.getLastUserId(),
												groupid);
							} else if ("0".equalsIgnoreCase(type)) {
								// 清除群被禁言标志
								UserShutUpStateManager.getInstance()
										.removeShutGroup(
												ILoginService.getIntance()
														.getLastUserId(),
												groupid);
							}
							break;
						}
					}
				}
				// Codes 22 and 23 are sent even when the current user is not in uData. A type
				// other than "0" or "1" changes nothing and sends no code, but is still
				// acknowledged.
				if (groupChangeCallBack != null) {
					if ("1".equalsIgnoreCase(type)) {
						groupChangeCallBack
								.callBack(
										groupid,
										22,
										message);
					} else if ("0".equalsIgnoreCase(type)) {
						groupChangeCallBack
								.callBack(
										groupid,
										23,
										message);
					}
				}
				if ("1".equals(reback)) {
					GroupMessageRebackHandler.getInstance(
							AppSystem.getInstance().getContext())
							.reBackShutUpUserMessage(sXns, sCmd, msgid, fromuid,
									groupid);
				}
			}
			// 处理完消息后更新未读消息状态
			UpdateUnReadMessageObserver.getManager().updateMessage();
			jni_socket_api.DestroyPacket(packId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds an incoming, unread chat entity owned by the current user, with the sender held in a
	 * ContactDTO. When the body has no user app id, the app's own id is used.
	 */
	private ChatMsgEntity initChatMsgEntity(MessageBody body) {
		ContactDTO contactDTO = new ContactDTO();
		contactDTO.setUserid(body.getFromid());
		contactDTO.setName(body.getUserName());
		contactDTO.setSceneType(body.getSceneType());
		contactDTO.setUrl(body.getIconPath());
		contactDTO.setUserid(body.getFromid());
		contactDTO
				.setUserAppId(TextUtils.isEmpty(body.getUserAppid()) ? AppSystem
						.getInstance().getAppId() : body.getUserAppid());
		ChatMsgEntity entity = new ChatMsgEntity();
		// The date comes from the body's millisecond value, which the PUSH_MSG path sets from
		// sendtime.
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
	 * Holds the same lock as observer registration, so the observer map cannot change during the
	 * dispatch loop below.
	 */
	public synchronized void handleMessage(MessageBody msgBody) {
		// 先将数据添加到通讯录
		ChatMsgEntity entity = initChatMsgEntity(msgBody);
		// The contact-detail update is queued asynchronously; the synchronous insert below is
		// given a clone rather than the entity handed to that job.
		excutor.appendTask(new ContactDetailThread(entity));

		// 将聊天消息数据及时入库
		try {
			// If cloning fails, the stack trace is printed and the recent-contacts insert is
			// skipped, but notification and dispatch still happen.
			NewlyContactsHelper.getInstance().insert(
					(ChatMsgEntity) entity.clone());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		boolean hasHandle = false;
		List<MessageBody> messages = new ArrayList<MessageBody>();
		messages.add(msgBody);
		Context con = AppSystem.getInstance().getContext();
		// The notification-bar entry is shown only when isShowNotification allows it for this
		// context.
		boolean isShow = CCCommonUtils.isShowNotification(con);

		// 需要时构造通知栏消息
		if (isShow)
			NotificationUtilAdviews.getInstance().showNotification(messages);
		// Every non-default observer gets the message, and hasHandle becomes true once any returns
		// true. For example, if A returns false and B returns true, both are called and the
		// default is skipped. The HashMap gives no fixed call order.
		Set<Map.Entry<String, MessageObserver>> entrySet = observers.entrySet();
		for (Map.Entry<String, MessageObserver> entry : entrySet) {
			MessageObserver observer = entry.getValue();
			if (observer instanceof DefaultSquareMsgObserver)
				continue;
			if (!hasHandle)
				hasHandle = observer.onMessage(messages);
			else
				observer.onMessage(messages);
		}

		// DefaultSquareMsgObserver receives the message only if no other observer claimed it,
		// including when it is the only one registered.
		if (!hasHandle) {
			MessageObserver defaultObserver = observers
					.get(DefaultSquareMsgObserver.class.getName());
			if (defaultObserver != null)
				defaultObserver.onMessage(messages);
		}
	}

	/**
	 * 如果收到通知，显示出来
	 * 
	 * @param ret
	 * @param message
	 * @param fromid
	 */
	private void observerView(String ret, GroupNoticeMessage message,
			String fromid) {
		// 插入数据库
		message.setReadStatus(1);
		// Sets readStatus to 1 while the read flag from setMessage stays false. Then it stores the
		// notice in the notice table and recent contacts, tells GroupMessageObserver listeners,
		// marks group notices unread, and may show a notification.
		GroupNoticeMessageHelper.getInstance(
				AppSystem.getInstance().getContext()).insertMessage(message);
		NewlyContactsHelper.getInstance().insertGroupNoticeMessage(message);
		if (GroupMessageObserver.getInstance().getObservers() != null) {
			for (IGroupNoticeNotify item : GroupMessageObserver.getInstance()
					.getObservers()) {
				item.groupNoticeNotify(message);
			}
		}
		// 设置有新的群通知。
		AdvertiseSetting.getInstance().setGroupNoticeIsRead(
				ILoginService.getIntance().getLastUserId(), false);
		// The notice is converted so the same notification path used for chat messages can display
		// it.
		MessageBody messageBody = groupNotice2MessageBody(message, fromid);
		List<MessageBody> messages = new ArrayList<MessageBody>();
		messages.add(messageBody);
		Context con = AppSystem.getInstance().getContext();
		boolean isShow = CCCommonUtils.isShowNotification(con);
		// 需要时构造通知栏消息
		if (isShow)
			NotificationUtilAdviews.getInstance().showNotification(messages);

	}

	private MessageBody groupNotice2MessageBody(
			GroupNoticeMessage noiceMessage, String fromid) {
		// Uses scene type "group_notice_message", which keeps notices apart from the
		// "group_self_build_message" chat scene set on PUSH_MSG bodies.
		MessageBody messageBody = new MessageBody();
		messageBody.setFromid(fromid);
		messageBody.setMessage(noiceMessage.getContent());
		messageBody.setSceneType("group_notice_message");
		// The time comes from the notice's message time, which setMessage sets from the packet's
		// sendtime.
		messageBody.setDate(noiceMessage.getMessageTime().getTime());
		messageBody.setIconPath(noiceMessage.getHeadUrl());
		messageBody.setUserName(noiceMessage.getName());
		return messageBody;
	}

	/**
	 * 生成一条群通知消息
	 * 
	 * @param sOrign
	 * @param groupid
	 * @param sendtime
	 * @param msgid
	 * @param approveType
	 */
	private GroupNoticeMessage setMessage(String sOrign, String groupid,
			String sendtime, String msgid, String approveType) {
		// 群消息转化成通知消息类
		GroupNoticeMessage message = GsonUtil.parseMessage(sOrign,
				GroupNoticeMessage.class);
		// The JSON is parsed first and the packet fields are written over it, so sendtime, msgid
		// and groupid from the packet win over any values in the JSON.
		message.setMessageTime(CCCommonUtils.parseDate(sendtime));
		message.setMessageId(msgid);
		message.setId(groupid);
		message.setOwnerId(ILoginService.getIntance().getLastUserId());
		message.setRead(false);// 默认刚到是未读状态
		// approveType "0" maps to agree and "1" to refuse; anything else, including the "" most
		// callers pass, maps to the default type.
		if ("0".equalsIgnoreCase(approveType))
			message.setApproveType(GroupNoticeMessage.approveType_agree);// 同意
		else if ("1".equalsIgnoreCase(approveType))
			message.setApproveType(GroupNoticeMessage.approveType_refuse);// 拒绝
		else
			message.setApproveType(GroupNoticeMessage.approveType_default);// 默认
		return message;
	}

	/**
	 * Each predicate requires the XNS_GROUP_MSG namespace plus one specific cmd, both compared
	 * ignoring case.
	 */
	private boolean isBuildGroupMessage(String sXns, String sCmd) {
		return "XNS_GROUP_MSG".equalsIgnoreCase(sXns)
				&& "VERIFY_CREATE_GROUP".equalsIgnoreCase(sCmd);
	}

	private boolean isBuildGroupApproveMessage(String sXns, String sCmd) {
		return "XNS_GROUP_MSG".equalsIgnoreCase(sXns)
				&& "CREATE_GROUP_NOTIFY".equalsIgnoreCase(sCmd);
	}

	private boolean isInviteGroupMessage(String sXns, String sCmd) {
		return "".equalsIgnoreCase(sXns)
				&& "".equalsIgnoreCase(sCmd);
	}

	private boolean isAddToGroupMessage(String sXns, String sCmd) {
		return "XNS_GROUP_MSG".equalsIgnoreCase(sXns)
				&& "ADD_JOIN_GROUP_NOTIFY".equalsIgnoreCase(sCmd);
	}

	private boolean isUpdateGroupInfoMessage(String sXns, String sCmd) {
		return "XNS_GROUP_MSG".equalsIgnoreCase(sXns)
				&& "MODIFY_GROUP_NOTIFY".equalsIgnoreCase(sCmd);
	}

	private boolean isApplyJoinGroupMessage(String sXns, String sCmd) {
		return "XNS_GROUP_MSG".equalsIgnoreCase(sXns)
				&& "VERIFY_APPLY_JOIN_GROUP".equalsIgnoreCase(sCmd);
	}

	private boolean isJoinGroupApproveMessage(String sXns, String sCmd) {
		return "XNS_GROUP_MSG".equalsIgnoreCase(sXns)
				&& "APPLY_JOIN_GROUP_NOTIFY".equalsIgnoreCase(sCmd);
	}

	private boolean isShotUserGroupMessage(String sXns, String sCmd) {
		return "XNS_GROUP_MSG".equalsIgnoreCase(sXns)
				&& "DELETE_GRPUSER_NOTIFY".equalsIgnoreCase(sCmd);
	}

	private boolean isQuitGroupMessage(String sXns, String sCmd) {
		return "XNS_GROUP_MSG".equalsIgnoreCase(sXns)
				&& "USER_QUIT_GROUP_NOTIFY".equalsIgnoreCase(sCmd);
	}

	private boolean isUnableGroupMessage(String sXns, String sCmd) {
		return "XNS_GROUP_MSG".equalsIgnoreCase(sXns)
				&& "USER_DELETE_GROUP_NOTIFY".equalsIgnoreCase(sCmd);
	}

	private boolean isAdminGagGroupMessage(String sXns, String sCmd) {
		return "XNS_GROUP_MSG".equalsIgnoreCase(sXns)
				&& "SHUTUP_GROUP_NOTIFY".equalsIgnoreCase(sCmd);
	}

	private boolean isGroupMessage(String sXns, String sCmd) {
		return "XNS_GROUP_MSG".equalsIgnoreCase(sXns)
				&& "PUSH_MSG".equalsIgnoreCase(sCmd);
	}

	private boolean isSendGroupCallBackMessage(String sXns, String sCmd) {
		return "XNS_GROUP_MSG".equalsIgnoreCase(sXns)
				&& "SEND_MSG".equalsIgnoreCase(sCmd);
	}

	private boolean isGroupOfflineMessage(String sXns, String sCmd) {
		return "".equalsIgnoreCase(sXns)
				&& "".equalsIgnoreCase(sCmd);
	}

	private boolean isShutUpUserMessage(String sXns, String sCmd) {
		return "XNS_GROUP_MSG".equalsIgnoreCase(sXns)
				&& "SHUTUP_GROUPUSER_NOTIFY".equalsIgnoreCase(sCmd);
	}

	public CallBack getGroupChangeCallBack() {
		return groupChangeCallBack;
	}

	/**
	 * Replaces any earlier listener; passing null turns off every callback-guarded step in
	 * handleMessage(long).
	 */
	public void setGroupChangeCallBack(CallBack groupChangeCallBack) {
		this.groupChangeCallBack = groupChangeCallBack;
	}

	public IUpdateVisitorMessageView getUpdateVisitorCallback() {
		return updateVisitorCallback;
	}

	/**
	 * Replaces any earlier visitor view callback; passing null skips the view update on group info
	 * changes.
	 */
	public void setUpdateVisitorCallback(
			IUpdateVisitorMessageView updateVisitorCallback) {
		this.updateVisitorCallback = updateVisitorCallback;
	}

	/**
	 * Callers pass either (groupid, int code, GroupNoticeMessage) or, for code 21, (groupid, 21,
	 * msgid, Boolean, Date). Implementations must read the params by position according to the
	 * code.
	 */
	public abstract static class CallBack {
		public abstract void callBack(Object... params);
	}

}
