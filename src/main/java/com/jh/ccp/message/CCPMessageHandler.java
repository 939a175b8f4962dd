/*
 * Takes native socket packets by handle, reads their xns and cmd fields, and sends each packet to
 * one handler for chat messages, replies to group requests, group change notices or user status
 * changes. The handlers store chats, groups and notice rows through the DAO singletons, send
 * acknowledgements through CCPSocketApi, and report results to listeners that callers register
 * with the setters. Each listener field holds one listener, and a later set call replaces it.
 * Incoming chats become ChatEntity rows plus a MessageSummary, which drives notifications,
 * vibration and unread counts. handleMessage destroys the packet after dispatch, so every packet
 * field must be read within that call.
 */
package com.jh.ccp.message;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.jh.app.util.BaseToastV;
import com.jh.ccp.CCPAppinit;
import com.jh.ccp.Constants;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.GroupInfoDTO;
import com.jh.ccp.bean.MessageSummary;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.PushMessage;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.ChatContentDao;
import com.jh.ccp.dao.GroupDao;
import com.jh.ccp.dao.SummaryDao;
import com.jh.ccp.dao.UserInfoDao;
import com.jh.ccp.message.protocol.CCPSocketApi;
import com.jh.ccp.utils.MessageUtils;
import com.jh.ccp.utils.NetUtils;
import com.jh.ccp.utils.NotifcationUtils;
import com.jh.ccp.utils.StoreUtils;
import com.jh.ccp.utils.StringUtils;
import com.jh.ccp.utils.VibratorUtil;
import com.jh.common.app.application.AppSystem;
import com.jh.common.messagecenter.IMessageHandler;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.messagecenter.protocal.SocketException;
import com.jh.common.utils.DateUtils;
import com.jh.platformComponentInterface.Interface.IMessageListener;
import com.jh.socketc.jni_socket_api;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息处理handler
 */
public class CCPMessageHandler implements IMessageHandler,com.jh.platformComponentInterface.Interface.IMessageHandler {

	/**
	 * Lazily created single instance, returned by getInstance.
	 */
	private static CCPMessageHandler handler;
	/**
	 * Group waiting for its create reply. The create branch of handleMessage stores it under the
	 * server-assigned id and then sets it back to null.
	 */
	private GroupInfoDTO group;// 待创建的实体类
	private Context con;
	private CCPMessageLisener.OnQuitGroupListener quitListener;
	private CCPMessageLisener.OnDelMemberListener delListener;
	private CCPMessageLisener.OnAddMemberListener addListener;
	private CCPMessageLisener.OnGetGroupDetailListener getGroupDetailListener;
	private CCPMessageLisener.OnGetGroupMembersListener getGroupMembers;
	private CCPMessageLisener.OnGetGroupListIdListener getGroupListIds;
	private CCPMessageLisener.OnAddGroupListener addGroupListener;
	private CCPMessageLisener.OnCreateGroupListener createListener;
	private CCPMessageLisener.OnMessageReceiver messageReceiver;
	private CCPMessageLisener.OnChatReceiver chatReceiver;
	private CCPMessageLisener.OnUpdateMemberReceiver updateMemberReceiver;
	private CCPMessageLisener.OnModifyGroupNamelListener modifyGroupNamelListener;
	private CCPMessageLisener.OnAdjustGroupLimitListener adjustGroup;
	/**
	 * Date pattern used to parse sendtime into chat entity dates, both in updateChat and in
	 * initEntity.
	 */
	private String formart = "yyyy-MM-dd HH:mm:ss.SSS";
	/**
	 * Running total of single-chat offline messages. This class only adds to it, once per packet,
	 * and passes it on as the summary's unread count.
	 */
	public static int Count = 0;
	/**
	 * Size of the latest group offline packet. It is overwritten for each packet, not added to.
	 */
	public static int GroupCount = 0;

	public GroupInfoDTO getGroup() {
		return group;
	}

	public void setGroup(GroupInfoDTO group) {
		this.group = group;
	}

	/**
	 * Synchronized so that two threads making the first call at the same time cannot create two
	 * instances.
	 */
	public synchronized static CCPMessageHandler getInstance() {

		if (handler == null) {
			handler = new CCPMessageHandler();
		}

		return handler;
	}

	/**
	 * Keeps the application context from AppSystem. Every DAO, toast, broadcast and resource
	 * lookup in this class goes through it.
	 */
	private CCPMessageHandler() {
		con = AppSystem.getInstance().getContext();
	}

	/**
	 * Reads xns and cmd, then walks a chain of MessageUtils predicates. Only the first predicate
	 * that matches runs its branch; a packet that matches none is just destroyed. Branches that
	 * call parse or save methods catch their exceptions and only print them, so control still
	 * reaches DestroyPacket.
	 */
	public void handleMessage(long packId) {

		Log.e("handleMessage", "beigin");
		String xns = jni_socket_api.GetCommand(packId, "xns");
		String cmd = jni_socket_api.GetCommand(packId, "cmd");
		
		// 修改用户信息
		if (MessageUtils.isModifUserInfo(xns,cmd)) {
			try {
				parseModifUserInfoNotify(packId, xns, cmd);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} 
		// 分享消息
		else if (MessageUtils.isMicroShareNotify(xns,cmd)) {
			// msgtype picks the handler: SHARE_MSG goes to the share parser, and the three user
			// status types go to parseUserStatus. Any other type is dropped.
			String msgtype = jni_socket_api.GetCommand(packId, "msgtype");
			if (msgtype.equals("SHARE_MSG")) {
				try {
					parseMicroShareNotify(packId, xns, cmd, msgtype, true);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (msgtype.equals("FORBIDDEN_USER")|| msgtype.equals("ENABLE_USER")|| msgtype.equals("AGREE_USER")) {
				try {
					parseUserStatus(packId, xns, cmd, msgtype);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		// 单聊在线消息
		else if (MessageUtils.isSingleChat(xns,cmd)) {
			try {
				parseSingleMessage(packId, xns, cmd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 群聊在线消息
		else if (MessageUtils.isGroupChat(xns,cmd)) {
			try {
				parseGroupMessage(packId, xns, cmd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 单聊离线消息
		else if (MessageUtils.isSingleChatOffline(xns,cmd)) {
			try {
				parseSingleOfflineMessage(packId, xns, cmd);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// 群聊离线消息
		else if (MessageUtils.isGroupChatOffline(xns,cmd)) {
			try {
				parseGroupOfflineMessage(packId, xns, cmd);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// 单聊消息发送
		else if (MessageUtils.isSingleChatReq(xns,cmd)) {
			try {
				// 更新聊天消息状态
				updateChat(packId);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// 群聊消息发送
		else if (MessageUtils.isGroupChatReq(xns,cmd)) {
			// 更新聊天消息状态
			try {
				updateChat(packId);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// 创建群组
		else if (MessageUtils.isCreateGroupReq(xns,cmd)) {
			// Reply to a create-group request. A ret of "1" means success, and "1".equals(...)
			// also copes with a null ret.
			String groupid = jni_socket_api.GetCommand(packId, "groupid");
			String req = jni_socket_api.GetCommand(packId, "ret");
			String time = jni_socket_api.GetCommand(packId, "sendtime");
			if ("1".equals(req)) {

				// Gives the pending group its server id, stores it, and clears the field so a
				// later reply cannot store it a second time.
				if (group != null) {
					group.setGroupId(groupid);
					GroupDao.getInstance(con).addGroup(group);
					group = null;
				}
				// If a create listener is registered it gets the result; if none is, a short toast
				// is shown instead.
				if (createListener == null) {
					BaseToastV.getInstance(con).showToastShort("创建失败");
				} else {
					createListener.success(groupid, time);
				}
			} else {
				if (createListener == null) {
					BaseToastV.getInstance(con).showToastShort("创建失败");
				} else {
					createListener.fail();
				}
			}
		}

		// 邀请新成员
		else if (MessageUtils.isGroupInviteReq(xns,cmd)) {
			// An invite reply reaches both the member-add listener and the group-add listener,
			// each only if it is set. The group-add listener gets only the group id.
			String groupid = jni_socket_api.GetCommand(packId, "groupid");
			String req = jni_socket_api.GetCommand(packId, "ret");
			String time = jni_socket_api.GetCommand(packId, "sendtime");
			if ("1".equals(req)) {
				if (addListener != null) {
					addListener.success(groupid, time);
				}

				if (addGroupListener != null) {
					addGroupListener.success(groupid);
				}

			} else {
				if (addListener != null) {
					addListener.fail();
				}
				if (addGroupListener != null) {
					addGroupListener.fail();
				}
			}
		}

		// 删除群成员
		else if (MessageUtils.isDelGroupMemberReq(xns,cmd)) {

			// Reply to a delete-member request. delListener is called with no null check, so one
			// must be registered before this reply arrives.
			String groupid = jni_socket_api.GetCommand(packId, "groupid");
			String req = jni_socket_api.GetCommand(packId, "ret");
			String time = jni_socket_api.GetCommand(packId, "sendtime");
			if ("1".equals(req)) {
				delListener.success(groupid, time);
			} else {
				delListener.fail();
			}
		}

		// 退出群
		else if (MessageUtils.isQuitGroupReq(xns,cmd)) {

			// Reply to a quit request. Like the delete case, quitListener must already be set.
			String groupid = jni_socket_api.GetCommand(packId, "groupid");
			String req = jni_socket_api.GetCommand(packId, "ret");
			if ("1".equals(req)) {
				quitListener.success(groupid);
			} else {
				quitListener.fail();
			}
		}

		// 获取群信息
		else if (MessageUtils.isGroupInfoReq(xns,cmd)) {

			// The reply to fetchGroupInfo, which isGroup and isInvalidGroup send. saveGroup stores
			// the group and clears its fetch flag.
			try {
				saveGroup(packId);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}

		// 获取群列表id
		else if (MessageUtils.isGroupListReq(xns,cmd)) {

			try {
				saveGroupList(packId);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// 获取群列表Users
		else if (MessageUtils.isGroupListUsersReq(xns,cmd)) {
			try {
				saveGroupListUsers(packId);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}

		// 获取群成员
		else if (MessageUtils.isGroupMemberReq(xns,cmd)) {

			try {
				updateGroupMembers(packId);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// 修改群名
		else if (MessageUtils.isGroupNameReq(xns,cmd)) {

			try {
				updateGroupName(packId);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// 设置群上限
		else if (MessageUtils.isGroupMAXReq(xns,cmd)) {

			try {
				setGroupMaxLimit(packId);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// 邀请成员通知消息
		else if (MessageUtils.isGroupInviteNotify(xns,cmd)) {

			// The notice handlers from here down skip events the current user started, store a
			// notice chat row, and acknowledge the notice only when that row was saved.
			parseUsersinvitedNotify(packId, xns, cmd);
		}

		// 创建群通知消息
		else if (MessageUtils.isGroupCreateNotify(xns,cmd)) {

			parseCreateGroupNotify(packId, xns, cmd);
		}

		// 删除群成员通知消息
		else if (MessageUtils.isDelMemberNotify(xns,cmd)) {

			parseDelUsersNotify(packId, xns, cmd);
		}

		// 退出群通知消息
		else if (MessageUtils.isQuitGroupNotify(xns,cmd)) {

			parseQuitNotify(packId, xns, cmd);
		}

		// 修改群名称
		else if (MessageUtils.isModifGroupName(xns,cmd)) {
			parseGroupNameNotify(packId, xns, cmd);
		}

		// 修改群人数上限
		else if (MessageUtils.isModifGroupLimit(xns,cmd)) {
			parseGroupLimitNotify(packId, xns, cmd);
		}

		// Frees the native packet. It must stay after every GetCommand call in the branches above,
		// because the handle cannot be read once destroyed.
		jni_socket_api.DestroyPacket(packId);
		Log.e("handleMessage", "end");
	}

	/**
	 * Sends a broadcast with action approve_org_user_update and no extras.
	 */
	private void notifyAddUserToUpdateDB() {
		Intent intent = new Intent("approve_org_user_update");
		con.sendBroadcast(intent);
	}

	/**
	 * 更新用户信息
	 * @param packId
	 * @param xns
	 * @param cmd
	 * @throws UnsupportedEncodingException
	 */
	private void parseModifUserInfoNotify(long packId, String xns, String cmd)throws UnsupportedEncodingException {
		
		// Passes only the sender id to messageReceiver. The changed user data is not read from the
		// packet here.
		String fromuid = jni_socket_api.GetCommand(packId, "fromuid");
		
		if (messageReceiver != null) {
			messageReceiver.onModifUser(fromuid);
		}
	}
	
	/**
	 * 分享消息
	 * 
	 * @param packId
	 * @param xns
	 * @param cmd
	 * @throws UnsupportedEncodingException
	 */
	private void parseMicroShareNotify(long packId, String xns, String cmd,
			String msgtype, boolean flag) throws UnsupportedEncodingException {

		new String(jni_socket_api.GetCommand_GBK(packId, "msg"),"gbk");
		// A reback of "1" asks for a reply. The reply goes out only when flag is also true, and
		// handleMessage always passes true.
		String reback = jni_socket_api.GetCommand(packId, "reback");
		if (flag && reback.equals("1")) {
			String msgid = jni_socket_api.GetCommand(packId, "msgid");
			CCPSocketApi.getInstance(con).replyShareNotify(xns, cmd, msgtype, msgid);
		}
	}

	/**
	 * 退出群通知消息
	 * 
	 * @param packId
	 * @param xns
	 * @param cmd
	 */
	private void parseQuitNotify(long packId, String xns, String cmd) {

		// Drops the quitting user from the stored member list, then updates the count and the
		// manager, and writes the group back. Example: members ["a","b","c"] with quituser "b"
		// become ["a","c"] with count 2. A notice row is saved even when the group is not stored
		// locally.
		String groupid = jni_socket_api.GetCommand(packId, "groupid");
		String quituser = jni_socket_api.GetCommand(packId, "quituser");
		String newmgr = jni_socket_api.GetCommand(packId, "newmgr");
		String time = jni_socket_api.GetCommand(packId, "sendtime");
		String msgid = jni_socket_api.GetCommand(packId, "msgid");

		// "{0}退出群"
		String id = OrgUserInfoDTO.getInstance().getUserId();
		String content = "";
		GroupInfoDTO group = GroupDao.getInstance(con).findGroup(id, groupid);
		if (group != null) {

			ArrayList<String> members = StringUtils.json2List(group
					.getMembers());
			members.remove(quituser);

			String json = GsonUtil.toJson(members);
			group.setMembers(json);
			group.setPhotoUrl(createGroupUrl(members));
			group.setCount(members.size());
			// The manager is replaced only when the user who quit was the manager; otherwise
			// newmgr does not affect the stored group.
			if (quituser.equals(group.getManagerid())) {
				group.setManagerid(newmgr);
			}
			GroupDao.getInstance(con).updateGroup(group);
		}
		UserInfoDTO userInfo = UserInfoDao.getInstance(con).getUserInfo(quituser);
		// A non-empty newmgr selects the manager-transfer template with both names, using blanks
		// for users not stored. Otherwise the plain quit template is used only if the quitter's
		// name is known. Failing that, content stays "" and an empty notice is saved.
		if (newmgr != null && !newmgr.equals("")) {

			UserInfoDTO newManager = UserInfoDao.getInstance(con).getUserInfo(newmgr);
			content = String.format(con.getString(R.string.str_quit_group_manager),
					userInfo != null ? userInfo.getName() : "", newManager != null ? newManager.getName() : "");

		} else if (userInfo != null && userInfo.getName() != null) {
			content = String.format(
					con.getString(R.string.str_quit_group),
					userInfo.getName());
		}

		boolean result = saveNotifyMessage(content, time, groupid, msgid, false);

		// The acknowledgement depends on the insert result, so a notice that failed to save is
		// never acknowledged.
		if (result) {
			// 返回通知确认
			CCPSocketApi.getInstance(con).replyGroupNotify(xns, cmd, msgid);
		}
	}

	/**
	 * 邀请群成员通知消息
	 * 
	 * @param packId
	 * @param xns
	 * @param cmd
	 */
	private void parseUsersinvitedNotify(long packId, String xns, String cmd) {

		// Invites sent by the current user are ignored here: nothing is stored and nothing is
		// acknowledged.
		String id = OrgUserInfoDTO.getInstance().getUserId();
		String managerId = jni_socket_api.GetCommand(packId, "fromuid");
		if (!id.equals(managerId)) {

			String groupid = jni_socket_api.GetCommand(packId, "groupid");
			String user = jni_socket_api.GetCommand(packId, "usersinvited");
			String time = jni_socket_api.GetCommand(packId, "sendtime");
			String msgid = jni_socket_api.GetCommand(packId, "msgid");
			
			// Stays true when the group is not stored locally, so the notice is still saved and
			// acknowledged without touching members.
			boolean isAdd = true;
			
			// isInvalidGroup is true when the group is stored with a non-empty member string. When
			// it is false, a fetch of the group info has already been requested and the member
			// merge is skipped.
			if(isInvalidGroup(id, groupid)){
				GroupInfoDTO group = GroupDao.getInstance(con).findGroup(id, groupid);
				
				ArrayList<String> users = StringUtils.json2List(user);
				ArrayList<String> members = StringUtils.json2List(group.getMembers());
				// Stops at the first invited id that is already a member. Example: members [a,b]
				// with invited [c,b] appends c, then finds b and sets isAdd to false, so no group
				// update, notice or acknowledgement happens.
				for (String str : users) {
					if (members.contains(str)) {
						isAdd = false;
						break;
					}
					members.add(str);
				}
				if(isAdd){
					String json = GsonUtil.toJson(members);
					group.setMembers(json);
					group.setPhotoUrl(createGroupUrl(members));
					group.setCount(members.size());
					// A successful merge marks the group valid again, clearing any earlier flag
					// set when the current user was removed.
					group.setInvalid(false);
					
					GroupDao.getInstance(con).updateGroup(group);
				}
			}
			
			
			if(isAdd){
				String content = createNotifyMessage(user, managerId,R.string.str_usersinvited_group_notify);
				
				boolean result = saveNotifyMessage(content, time, groupid, msgid, false);
				if(result){
					// 返回通知确认
					CCPSocketApi.getInstance(con).replyGroupNotify(xns, cmd, msgid);
				}
			}
		}
	}

	/**
	 * 删除群成员通知消息
	 * 
	 * @param packId
	 * @param xns
	 * @param cmd
	 */
	private void parseDelUsersNotify(long packId, String xns, String cmd) {

		// 管理员“{0}”已将{1}移出群
		String id = OrgUserInfoDTO.getInstance().getUserId();
		// Removes every deleted id from the stored members. If the current user is among them, the
		// group is marked invalid and isDel=true is passed to chatReceiver. Example: members
		// [a,b,c], delusers [b,c], current user c gives [a], count 1, invalid.
		String managerId = jni_socket_api.GetCommand(packId, "fromuid");
		if (!id.equals(managerId)) {
			String groupid = jni_socket_api.GetCommand(packId, "groupid");
			String user = jni_socket_api.GetCommand(packId, "delusers");
			String time = jni_socket_api.GetCommand(packId, "sendtime");
			String msgid = jni_socket_api.GetCommand(packId, "msgid");

			boolean isDel = false;
			GroupInfoDTO group = GroupDao.getInstance(con).findGroup(id, groupid);
			if (group != null) {

				ArrayList<String> users = StringUtils.json2List(user);
				ArrayList<String> members = StringUtils.json2List(group.getMembers());
				members.removeAll(users);

				String json = GsonUtil.toJson(members);
				group.setMembers(json);
				group.setCount(members.size());
				group.setPhotoUrl(createGroupUrl(members));

				if (users.contains(id)) {
					isDel = true;
				}
				// When the current user was not removed, invalid is set to false, which also
				// clears any earlier invalid mark.
				group.setInvalid(isDel);
				GroupDao.getInstance(con).updateGroup(group);
			}

			String content = createNotifyMessage(user, managerId,
					R.string.str_delusers_group_notify);

			boolean result = saveNotifyMessage(content, time, groupid, msgid, isDel);
			if (result) {
				// 返回通知确认
				CCPSocketApi.getInstance(con).replyGroupNotify(xns, cmd, msgid);
			}
		}
	}

	/**
	 * 创建群通知消息
	 * 
	 * @param packId
	 * @param xns
	 * @param cmd
	 */
	private void parseCreateGroupNotify(long packId, String xns, String cmd) {

		// "{0}“已邀请{1}加入群聊"
		String id = OrgUserInfoDTO.getInstance().getUserId();
		String managerId = jni_socket_api.GetCommand(packId, "fromuid");
		if (!id.equals(managerId)) {
			String groupid = jni_socket_api.GetCommand(packId, "groupid");
			// If the group is not stored with members, this only requests its info and does not
			// wait for it. The notice is built right away from grpusers, with the creator removed
			// by createUserName.
			isGroup(id, groupid);

			String user = jni_socket_api.GetCommand(packId, "grpusers");

			String time = jni_socket_api.GetCommand(packId, "sendtime");
			String msgid = jni_socket_api.GetCommand(packId, "msgid");
			String content = createNotifyMessage(user, managerId,
					R.string.str_usersinvited_group_notify);

			boolean result = saveNotifyMessage(content, time, groupid, msgid, false);
			if (result) {
				// 返回通知确认
				CCPSocketApi.getInstance(con).replyGroupNotify(xns, cmd, msgid);
			}
		}
	}

	/**
	 * 更改群名称通知消息
	 * 
	 * @param packId
	 * @param xns
	 * @param cmd
	 */
	private void parseGroupNameNotify(long packId, String xns, String cmd) {

		// If GBK decoding fails, groupname stays "" and the notice and stored name use the empty
		// string.
		String groupname = "";
		String managerName = "";
		String id = OrgUserInfoDTO.getInstance().getUserId();
		String groupid = jni_socket_api.GetCommand(packId, "groupid");
		String fromuid = jni_socket_api.GetCommand(packId, "fromuid");
		String msgid = jni_socket_api.GetCommand(packId, "msgid");
		String time = jni_socket_api.GetCommand(packId, "sendtime");
		try {
			groupname = new String(jni_socket_api.GetCommand_GBK(packId, "groupname"), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
			// The local name is updated only when isGroup finds the group stored with members.
			// Otherwise isGroup has asked the server for the full group, which carries the new
			// name.
			if (isGroup(id, groupid)) {

				GroupDao.getInstance(con).updateGroupName(getCurrentUserId(), groupid, groupname);
			}

			UserInfoDTO managerInfo = UserInfoDao.getInstance(con).getUserInfo(fromuid);
			if (managerInfo != null) {
				managerName = managerInfo.getName();
			}

			// The manager's name, or "" when the manager is unknown, is put before the formatted
			// template rather than inside it.
			String content = managerName
					+ String.format(con.getResources().getString(
							R.string.str_modify_group_name), groupname);

			boolean result = saveNotifyMessage(content, time, groupid, msgid, false);
			if (result) {
				// 返回通知确认
				CCPSocketApi.getInstance(con).replyGroupNotify(xns, cmd, msgid);
			}
	}

	/**
	 * 更改群上限通知消息
	 * 
	 * @param packId
	 * @param xns
	 * @param cmd
	 */
	private void parseGroupLimitNotify(long packId, String xns, String cmd) {

		String maxnum = "";
		String managerName = "";
		String id = OrgUserInfoDTO.getInstance().getUserId();
		String groupid = jni_socket_api.GetCommand(packId, "groupid");
		String fromuid = jni_socket_api.GetCommand(packId, "fromuid");
		String msgid = jni_socket_api.GetCommand(packId, "msgid");
		String time = jni_socket_api.GetCommand(packId, "sendtime");
		try {
			maxnum = new String(jni_socket_api.GetCommand_GBK(packId, "maxnum"), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
			if (isGroup(id, groupid)) {

				// maxnum must be a decimal integer. An empty or non-numeric value makes parseInt
				// throw NumberFormatException before the notice is saved.
				GroupDao.getInstance(con).updateGroupLimit(getCurrentUserId(), groupid, Integer.parseInt(maxnum));
			}

			UserInfoDTO managerInfo = UserInfoDao.getInstance(con).getUserInfo(fromuid);
			if (managerInfo != null) {
				managerName = managerInfo.getName();
			}

			String content = managerName
					+ String.format(con.getResources().getString(R.string.str_modify_group_limit), maxnum);

			boolean result = saveNotifyMessage(content, time, groupid, msgid, false);
			if (result) {
				// 返回通知确认
				CCPSocketApi.getInstance(con).replyGroupNotify(xns, cmd, msgid);
			}

	}

	/**
	 * 用户状态变更通知
	 * 
	 * @param packId
	 * @param xns
	 * @param cmd
	 * @param msgtype
	 * @throws UnsupportedEncodingException
	 */
	private void parseUserStatus(long packId, String xns, String cmd, String msgtype) throws UnsupportedEncodingException {

		// users is a JSON id list. It goes to messageReceiver together with the status type, and
		// nothing is stored locally.
		String users = jni_socket_api.GetCommand(packId, "users");
		List<String> userids = StringUtils.json2List(users);
		if (messageReceiver != null) {
			messageReceiver.onEBCUser(msgtype, userids);
		}
	}

	/**
	 * 解析在线单聊消息
	 * 
	 * @param packId
	 * @param xns
	 * @param cmd
	 * @throws Exception
	 */
	private void parseSingleMessage(long packId, String xns, String cmd) throws Exception {

		// Acknowledges the message before storing it. chattype 1 marks a single chat, and the
		// summary starts with one unread message.
		String msgid = jni_socket_api.GetCommand(packId, "msgid");
		String time = jni_socket_api.GetCommand(packId, "sendtime");
		CCPSocketApi.getInstance(con).replySingleMessage(xns, cmd, msgid);
		ChatEntity entity = initOnlineEntity(msgid, packId, time, 1);
		createSummary(entity, 1);
	}

	/**
	 * 解析在线群聊消息
	 * 
	 * @param packId
	 * @param xns
	 * @param cmd
	 * @throws Exception
	 */
	public void parseGroupMessage(long packId, String xns, String cmd) throws Exception {

		// touid is used as the owner when checking the group, so a group not yet stored is
		// requested from the server while the message itself is still saved with chattype 0.
		String touid = jni_socket_api.GetCommand(packId, "touid");
		String groupid = jni_socket_api.GetCommand(packId, "groupid");// 群id
		String msgid = jni_socket_api.GetCommand(packId, "msgid");
		String time = jni_socket_api.GetCommand(packId, "sendtime");
		CCPSocketApi.getInstance(con).replyGroupMessage(xns, cmd, groupid, msgid);
		isGroup(touid, groupid);
		ChatEntity entity = initOnlineEntity(msgid, packId, time, 0);
		createSummary(entity, 1);
	}

	/**
	 * 解析群信息
	 * 
	 * @param packId
	 */
	private void saveGroup(long packId) throws UnsupportedEncodingException {

		// Clears the fetch flag before checking ret, so isGroup may request this group again
		// whether the fetch succeeded or failed.
		String req = jni_socket_api.GetCommand(packId, "ret");
		String groupid = jni_socket_api.GetCommand(packId, "groupid");

		StoreUtils.getInstance().setFindGroup(con, groupid, false);

		if ("1".equals(req)) {

			String managerid = jni_socket_api.GetCommand(packId, "managerid");

			String time = jni_socket_api.GetCommand(packId, "createtime");

			String grpusers = jni_socket_api.GetCommand(packId, "grpusers");

			// Group names arrive GBK-encoded, so they are read as bytes and decoded rather than
			// through GetCommand.
			String grpname = new String(jni_socket_api.GetCommand_GBK(packId, "grpname"), "gbk");

			GroupInfoDTO group = new GroupInfoDTO();
			group.setOwnerid(getCurrentUserId());
			group.setGroupId(groupid);
			group.setGroupName(grpname);
			group.setMembers(grpusers);

			
			group.setNameVisible(true);

			if (!TextUtils.isEmpty(time)) {
				group.setCreateTime(DateUtils.dealString2Date(time, null));
			}
			group.setManagerid(managerid);

			group.setPhotoUrl(createGroupUrl(StringUtils.json2List(grpusers)));
			
			// The member count is the number of comma-separated pieces. For example, ["a","b"]
			// splits into two pieces, giving a count of 2.
			String[] users = grpusers.split(",");
			group.setCount(users.length);

			GroupDao.getInstance(con).addGroup(group);

			if(getGroupDetailListener != null){
				getGroupDetailListener.success(groupid);
			}

		} else {
			if(getGroupDetailListener != null){
				getGroupDetailListener.fail();
			}
		}
	}

	/**
	 * 解析群组id列表
	 * 
	 * @param packId
	 */
	private void saveGroupList(long packId) throws UnsupportedEncodingException {

		// grplist is parsed into rows. Column 0 is the id, 1 the name, 2 the manager, 3 the create
		// time, and when there are at least seven columns, 5 is the member count and 6 the
		// maximum. fail(true) means the reply succeeded but no row was usable; fail(false) means
		// ret was not "1".
		String req = jni_socket_api.GetCommand(packId, "ret");
		if ("1".equals(req)) {

			String grplistString = new String(jni_socket_api.GetCommand_GBK(packId, "grplist"), "gbk");

			List<List> grpList = CCPMessageParse.parseListData(grplistString);
			if (grpList != null && grpList.size() != 0) {

				List<String> groupIds = new ArrayList<String>();
				List<GroupInfoDTO> groupInfos = new ArrayList<GroupInfoDTO>();

				for (int i = 0; i < grpList.size(); i++) {
					
					List<String> tempList = grpList.get(i);
					// Rows with fewer than five columns are skipped without any error, so they do
					// not appear in the stored set or in the listener's list.
					if (tempList != null && tempList.size() >= 5) {
						
						groupIds.add(tempList.get(0));
						
						GroupInfoDTO group = new GroupInfoDTO();
						group.setOwnerid(getCurrentUserId());

						group.setGroupId(tempList.get(0));
						group.setGroupName(tempList.get(1));
						group.setManagerid(tempList.get(2));

						
						group.setNameVisible(true);

						if (!TextUtils.isEmpty(tempList.get(3))) {
							group.setCreateTime(DateUtils.dealString2Date(tempList.get(3), null));
						}

						if (tempList.size() >= 7) {
							group.setCount(StringUtils.parseInt(tempList.get(5)));
							group.setMaxMembers(StringUtils.parseInt(tempList.get(6)));
						}

						groupInfos.add(group);

					}

				}
				
				if(groupInfos.size() > 0){
					// The whole batch of groups goes to a single DAO call, and the listener then
					// gets the same list.
					GroupDao.getInstance(con).addGroupInfoAndClearTable(groupInfos);
					if(getGroupListIds != null){
						getGroupListIds.success(groupInfos);
					}
				}else{
					if(getGroupListIds != null){
						getGroupListIds.fail(true);
					}
				}

			} else {
				if(getGroupListIds != null){
					getGroupListIds.fail(true);
				}
			}

		} else {

			if(getGroupListIds != null){
				getGroupListIds.fail(false);
			}
		}
	}

	
	/**
	 * 解析群组成员列表
	 * 
	 * @param packId
	 */
	private void saveGroupListUsers(long packId) throws UnsupportedEncodingException {
		
		// Works like saveGroupList except that column 5 holds the member id list. Its toString
		// gives "[a, b]", and removing the spaces gives "[a,b]", which is stored as members with a
		// count of 2.
		String req = jni_socket_api.GetCommand(packId, "ret");
		if ("1".equals(req)) {
			
			String grplistString = new String(jni_socket_api.GetCommand_GBK(packId, "grplist"), "gbk");

			List<List> grpList = CCPMessageParse.parseListData(grplistString);
			if (grpList != null && grpList.size() != 0) {

				List<GroupInfoDTO> groupInfos = new ArrayList<GroupInfoDTO>();

				for (int i = 0; i < grpList.size(); i++) {
					List<Object> tempList = grpList.get(i);
					if (tempList != null && tempList.size() >= 5) {
						
						GroupInfoDTO group = new GroupInfoDTO();
						group.setOwnerid(getCurrentUserId());
						group.setGroupId(tempList.get(0).toString().trim());
						group.setGroupName(tempList.get(1).toString().trim());
						group.setNameVisible(true);
						group.setManagerid(tempList.get(2).toString().trim());
						
						String time = tempList.get(3).toString().trim();
						if (!TextUtils.isEmpty(time)) {
							group.setCreateTime(DateUtils.dealString2Date(time, null));
						}
						
						if (tempList.size() >= 6) {
							// The catch also covers a row with exactly six columns. There get(6)
							// throws after members and count were set, so the group is kept
							// without a maximum.
							try {
								
								ArrayList<String> grpusers = (ArrayList<String>)tempList.get(5);
								String userIds = grpusers.toString().replaceAll(" ", "");
								group.setMembers(userIds);
								group.setPhotoUrl(createGroupUrl(StringUtils.json2List(userIds)));
								String[] users = userIds.split(",");
								group.setCount(users.length);
								group.setMaxMembers(StringUtils.parseInt(tempList.get(6).toString().trim()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						groupInfos.add(group);
					}
				}
				
				if(groupInfos.size() > 0){
					GroupDao.getInstance(con).addGroupInfoAndClearTable(groupInfos);
					if(getGroupListIds != null){
						getGroupListIds.success(groupInfos);
					}
				}else{
					if(getGroupListIds != null){
						getGroupListIds.fail(true);
					}
				}
				
			} else {
				if(getGroupListIds != null){
					getGroupListIds.fail(true);
				}
			}

		} else {

			if(getGroupListIds != null){
				getGroupListIds.fail(false);
			}
		}
	}
	/**
	 * 设置群上限成功
	 * @param packId
	 * @throws UnsupportedEncodingException
	 */
	private void setGroupMaxLimit(long packId)throws UnsupportedEncodingException{

		// Only reports the result. The new limit is saved when the matching limit notice arrives
		// in parseGroupLimitNotify.
		String req = jni_socket_api.GetCommand(packId, "ret");

		if ("1".equals(req)) {
			if(adjustGroup != null){
				adjustGroup.success();
			}
		}else{
			if (adjustGroup != null) {
				adjustGroup.fail();
			}
		}
		
		
	}

	
	
	/**
	 * 从服务器获取群成员列表
	 * @param packId
	 * @throws UnsupportedEncodingException
	 */
	private void updateGroupMembers(long packId)	throws UnsupportedEncodingException {

		String req = jni_socket_api.GetCommand(packId, "ret");

		if ("1".equals(req)) {

			String groupid = jni_socket_api.GetCommand(packId, "groupid");

			String grpusers = jni_socket_api.GetCommand(packId, "grpusers");

			// The count is the number of entries json2List returns for grpusers. It is passed
			// along with the raw string, and nothing is stored here.
			int count = StringUtils.json2List(grpusers).size();

			if(getGroupMembers != null){
				getGroupMembers.success(groupid, grpusers, count);
			}

		} else {
			if(getGroupMembers != null){
				getGroupMembers.fail();
			}
		}
	}

	/**
	 * 更新群名称
	 * @param packId
	 * @throws UnsupportedEncodingException
	 */
	private void updateGroupName(long packId) throws UnsupportedEncodingException {

		String req = jni_socket_api.GetCommand(packId, "ret");

		// Reports only groupid and time; the new name itself is not read from this reply.
		if ("1".equals(req)) {
			String groupid = jni_socket_api.GetCommand(packId, "groupid");
			String time = jni_socket_api.GetCommand(packId, "sendtime");
			if(modifyGroupNamelListener != null){
				modifyGroupNamelListener.success(groupid, time);
			}
		}else{
			if(modifyGroupNamelListener != null){
				modifyGroupNamelListener.fail();
			}
		}
	}

	/**
	 * 更新聊天消息
	 * @param packId
	 * @throws UnsupportedEncodingException
	 */
	private void updateChat(long packId)throws UnsupportedEncodingException {

		// Confirms a message this client sent. It finds the stored entity by msgid, marks it sent
		// with isfail 2, replaces its date with the server sendtime, and passes it to notifyData.
		// Audio messages also play the sound. If ret is not "1" or the entity is missing, nothing
		// changes.
		String msgid = jni_socket_api.GetCommand(packId, "msgid");
		String sendtime = jni_socket_api.GetCommand(packId, "sendtime");
		String ret = jni_socket_api.GetCommand(packId, "ret");
		if ("1".equals(ret)) {
			ChatEntity entity = ChatContentDao.getInstance(con).getChatEntityToMsgId(getCurrentUserId(), msgid);
			if (entity != null) {
				
				if(Constants.MES_AUDIO == entity.getFiletype()){
					CCPAppinit.getInstance(con).startSound();
				}
				entity.setIsfail(2);
				Date date = DateUtils.dealString2Date(sendtime, formart);
				entity.setDate(date);
				CCPAppinit.getInstance(con).notifyData(entity);
			}
		}

	}

	
	/**
	 * 解析离线单聊消息
	 * 
	 * @param packId
	 * @param xns
	 * @param cmd
	 * @throws UnsupportedEncodingException
	 */
	private void parseSingleOfflineMessage(long packId, String xns, String cmd)	throws UnsupportedEncodingException {

		String fromuid = jni_socket_api.GetCommand(packId, "fromuid");// 发送者
		String touid = jni_socket_api.GetCommand(packId, "touid");// 自己id
		// msgids identifies the whole packet and is sent back as the acknowledgement. isendpack is
		// "1" on the last packet of an offline delivery.
		String packid = jni_socket_api.GetCommand(packId, "msgids");
		String isendpack = jni_socket_api.GetCommand(packId, "isendpack");
		String msgjson = new String(jni_socket_api.GetCommand_GBK(packId, "msgjson"), "gbk");

		// 解析json

		CCPMessageParse parse = new CCPMessageParse();
		List<CCPMessageParse.MsgEntity> msgList = parse.parseSingleOffMessageJson(msgjson);
		// If the JSON yields no messages, the packet is neither acknowledged nor stored.
		if (msgList != null && msgList.size() != 0) {
			// 确认离线消息
			CCPSocketApi.getInstance(con).replySingleOfflineMessage(xns, cmd, packid);

			List<ChatEntity> entities = new ArrayList<ChatEntity>();

			for (int i = 0; i < msgList.size(); i++) {
				CCPMessageParse.MsgEntity msgEntity = msgList.get(i);
				
				String msgid =  msgEntity.getMsgId();
				ChatEntity entity = null;
				// Messages already stored for this owner are skipped, so a resent packet does not
				// create duplicate rows.
				if (!ChatContentDao.getInstance(con).isExistChat(touid, msgid)) {
					entity = initOfflineEntity(msgEntity, msgid, fromuid, touid, 1);
					entities.add(entity);
				}
				
				
				// The new entities are written once, on the last index, as a single batch.
				if(i == msgList.size()-1){

					ChatContentDao.getInstance(con).addChatContent(entities);
					// The full packet size is added, including skipped duplicates. Example:
					// packets of 3 and then 2 messages, the second with isendpack "1", give a
					// summary count of 5.
					Count += msgList.size();
					if (isendpack.equals("1")) {
						
						// Only this packet's new entities are summarised. createOfflineSummary
						// returns at once if all of them already existed.
						createOfflineSummary(entities,Count);
						
					}
					
				}
			}
		}
	}

	
	/**
	 * 解析离线群聊消息
	 * 
	 * @param packId
	 * @param xns
	 * @param cmd
	 * @throws UnsupportedEncodingException
	 */
	private void parseGroupOfflineMessage(long packId, String xns, String cmd) throws UnsupportedEncodingException {

		String groupid = jni_socket_api.GetCommand(packId, "groupid");// 群id
		String touid = jni_socket_api.GetCommand(packId, "touid");// 自己id
		String packid = jni_socket_api.GetCommand(packId, "msgids");
		String isendpack = jni_socket_api.GetCommand(packId, "isendpack");
		String msgjson = new String(jni_socket_api.GetCommand_GBK(packId, "msgjson"), "gbk");

		// Requests the group info if the group is not stored, before any message is handled.
		isGroup(touid, groupid);
		// 解析json
		CCPMessageParse parse = new CCPMessageParse();
		List<CCPMessageParse.MsgEntity> msgList = parse.parseGroupOffMessageJson(msgjson);

		if (msgList != null && msgList.size() != 0) {
			// 确认离线消息
			CCPSocketApi.getInstance(con).replyGroupOfflineMessage(xns, cmd, packid);

			List<ChatEntity> entities = new ArrayList<ChatEntity>();

			for (int i = 0; i < msgList.size(); i++) {
				CCPMessageParse.MsgEntity msgEntity = msgList.get(i);
				
				String msgid =  msgEntity.getMsgId();
				
				ChatEntity entity = null;
				if (!ChatContentDao.getInstance(con).isExistChat(touid, msgid)) {
					// For group chats chatid is the group id, and initOfflineEntity takes the
					// sender from each message entry instead.
					entity = initOfflineEntity(msgEntity, msgid, groupid, touid, 0);
					entities.add(entity);

				}

				if(i == msgList.size()-1){

					ChatContentDao.getInstance(con).addChatContent(entities);
					// Overwritten, not added to. Example: packets of 3 and then 2 messages give a
					// summary count of 2.
					GroupCount = msgList.size();
					if (isendpack.equals("1")) {
						
						createOfflineSummary(entities,GroupCount);
						
					}
					
				}
			}
		}

	}

	/**
	 * Asks ActivityManager for the single most recent task and compares its top activity's class
	 * name, ignoring case, with activityName.
	 */
	private boolean runOnUI(String activityName) {

		boolean result = false;

		List<ActivityManager.RunningTaskInfo> runningTaskInfos = ((ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);

		if (runningTaskInfos != null) {

			result = runningTaskInfos.get(0).topActivity.getClassName().equalsIgnoreCase(activityName);
		}

		return result;
	}

	/**
	 * Runs only for user status codes 1 or 2. If chatReceiver takes the entity (returns true), it
	 * notifies when the screen is locked or the app is in the background, or otherwise vibrates
	 * for 300 ms when the settings allow. The summary count is then reset to 0 so the message does
	 * not add to the unread count.
	 */
	private void showMessage(ChatEntity entity, MessageSummary summary) {
		int mUserCode = StoreUtils.getInstance().getUserStatusCode(con, getCurrentUserId());
		if(mUserCode == 1 || mUserCode == 2){
			String ownerid = getCurrentUserId();
			
			// 进行通知
			if (chatReceiver != null && chatReceiver.onReceive(entity, false)) {
				// A locked screen counts as not visible, so a notification is shown even if the
				// app is in the foreground.
				if (NetUtils.isKeyguard(con) || !MessageUtils.isForeground(con)) {

					showNotifcation(summary);

				} else {
					if(StoreUtils.getInstance().isNewInform(con, ownerid) && StoreUtils.getInstance().isShake(con, ownerid) && !StoreUtils.getInstance().getIsShield(con, getCurrentUserId(),summary.getChatid())){
						VibratorUtil.Vibrate(con, 300L);
					}
				}
				summary.setCount(0);
			} else {
				showNotifcation(summary);
			}

			SummaryDao dao = SummaryDao.getInstance(con);

			int count = dao.findSummaryCount(ownerid, summary.getChatid());
			// Adds the stored unread count for the chat. Example: 4 already stored and a message
			// not taken by the receiver gives 1+4=5, while a taken message gives 0+4=4.
			summary.setCount(summary.getCount() + count);
			dao.updateMessageSummary(summary);

			if (messageReceiver != null) {
				messageReceiver.onMessage(summary.getChatid());
			}
		}
	}

	/**
	 * Same flow as showMessage, except that the offline notification is used and the starting
	 * count is the batch total, not 1.
	 */
	private void showOfflineMessage(ChatEntity entity, MessageSummary summary) {
		int mUserCode = StoreUtils.getInstance().getUserStatusCode(con, getCurrentUserId());
		if(mUserCode == 1 || mUserCode == 2){
			String ownerid = getCurrentUserId();
			
			// 进行通知
			if (chatReceiver != null && chatReceiver.onReceive(entity, false)) {
				if (NetUtils.isKeyguard(con) || !MessageUtils.isForeground(con)) {

					NotifcationUtils.getInstance(con).showOfflineNotifcation(summary);

				} else {
					
					if(StoreUtils.getInstance().isNewInform(con, ownerid) && StoreUtils.getInstance().isShake(con, ownerid) && !StoreUtils.getInstance().getIsShield(con, getCurrentUserId(),summary.getChatid())){
						VibratorUtil.Vibrate(con, 300L);
					}
				}
				summary.setCount(0);
			} else {
				NotifcationUtils.getInstance(con).showOfflineNotifcation(summary);
			}

			SummaryDao dao = SummaryDao.getInstance(con);

			int count = dao.findSummaryCount(ownerid, summary.getChatid());
			summary.setCount(summary.getCount() + count);
			dao.updateMessageSummary(summary);

			if (messageReceiver != null) {
				messageReceiver.onMessage(summary.getChatid());
			}
		}
	}

	/**
	 * 唤起通知
	 * 
	 * @param summary
	 */
	private void showNotifcation(MessageSummary summary) {
		
		// Notifies only when new-message alerts are on for the current user and this chat is not
		// shielded.
		if(StoreUtils.getInstance().isNewInform(con, getCurrentUserId()) && !StoreUtils.getInstance().getIsShield(con, getCurrentUserId(),summary.getChatid())){
			NotifcationUtils.getInstance(con).showNotifcation(summary);
		}
		

	}

	/**
	 * 发送打开屏幕广播
	 * 
	 * @param time
	 */
	@SuppressWarnings("unused")
	private void openDeskTop(long time) {

		// Sends a broadcast with action com.jh.ccp.service.OPEN_SCREEN, carrying the time as the
		// msgDate extra.
		Intent intent = new Intent();
		intent.setAction("com.jh.ccp.service.OPEN_SCREEN");
		intent.putExtra("msgDate", time);
		con.sendBroadcast(intent);
	}

	/**
	 * Stores the notice row, passes it to chatReceiver with isDel, then asks updateMemberReceiver
	 * to refresh the group's members. The receivers run even when the insert fails, and the insert
	 * result is returned for the acknowledgement decision.
	 */
	private boolean saveNotifyMessage(String content, String time, String groupid, String msgId, boolean isDel) {
		
		ChatEntity entity = createNotifyEntity(content, time, groupid, msgId);
		
		boolean result = ChatContentDao.getInstance(con).addChatContent(entity);
		//进行通知
		if(chatReceiver != null){
			chatReceiver.onReceive(entity, isDel);
		}
		
		//更新成员
		if(updateMemberReceiver != null){
			updateMemberReceiver.onUpdateMember(groupid);
		}
		
		return result;
	}

    /**
     * Public form of the notice save. It always passes isDel=false and does not call
     * updateMemberReceiver.
     */
    public boolean saveNotifyMessage(String content, String time, String groupid, String msgId) {
        
        ChatEntity entity = createNotifyEntity(content, time, groupid, msgId);
        
        boolean result = ChatContentDao.getInstance(con).addChatContent(entity);
        //进行通知
        if(chatReceiver != null){
        	chatReceiver.onReceive(entity, false);
        }
        
        return result;
    }
	
	/**
	 * The manager label starts as the str_manager resource. It becomes "你" when the manager is the
	 * current user, or the stored name when one exists. The template gets the joined user names
	 * first and the manager label second.
	 */
	private String createNotifyMessage(String user, String managerId, int resID) {

		String id = OrgUserInfoDTO.getInstance().getUserId();

		String managerName = con.getString(R.string.str_manager);
		if (managerId.equals(id)) {
			managerName = "你";
		} else {
			UserInfoDTO managerInfo = UserInfoDao.getInstance(con).getUserInfo(managerId);
			if (managerInfo != null) {
				managerName = managerInfo.getName();
			}
		}
		String content = String.format(con.getString(resID),
				createUserName(user, managerId), managerName);
		
		return content;
	}

	/**
	 * Returns true when the group is stored with members that are neither empty nor "[]". In that
	 * case it clears the fetch flag.
	 */
	private boolean isGroup(String id, String groupid) {

		boolean isMember = true;
		GroupInfoDTO groupInfo = GroupDao.getInstance(con).findGroup(id, groupid);
		if (groupInfo != null && groupInfo.getMembers() != null && !TextUtils.isEmpty(groupInfo.getMembers()) && !groupInfo.getMembers().equals("[]")) {
			
			StoreUtils.getInstance().setFindGroup(con, groupid, false);

		} else {

			// Otherwise it requests the group info once and sets the flag so later calls do not
			// request it again, until saveGroup clears the flag. If the send throws
			// SocketException, the flag is not set, so the next call tries again.
			isMember = false;
			
			try {
				
				if(!StoreUtils.getInstance().isFindGroup(con, groupid)){
					CCPSocketApi.getInstance(con).fetchGroupInfo(groupid);
					StoreUtils.getInstance().setFindGroup(con, groupid, true);
				}
			} catch (SocketException e) {
			}

		}

		return isMember;
	}

	
	private boolean isInvalidGroup(String id, String groupid) {
		
		// Unlike isGroup, it accepts "[]" as members and keeps no fetch flag, so each call for a
		// missing or invalid group sends a new fetch request.
		boolean isMember = true;
		GroupInfoDTO groupInfo = GroupDao.getInstance(con).findGroup(id, groupid);
		if (groupInfo != null && groupInfo.getMembers() != null && !TextUtils.isEmpty(groupInfo.getMembers())) {
			

			if(groupInfo.isInvalid()){
				try {
					
					CCPSocketApi.getInstance(con).fetchGroupInfo(groupid);
				} catch (SocketException e) {
				}
			}

			
		} else {

			isMember = false;
			
			try {
				
				CCPSocketApi.getInstance(con).fetchGroupInfo(groupid);
			} catch (SocketException e) {
			}

		}
		
		return isMember;
	}
	
	public String createGroupUrl(ArrayList<String> ids) {

		String photoUrls = "";

		return photoUrls;
	}

	/**
	 * Turns a JSON id list into comma-joined names after removing the manager. Example:
	 * ["m","u1","me"] with manager m gives "Name1,你". Ids with no stored info are left out, and
	 * the order follows what getUserInfosByIds returns.
	 */
	private String createUserName(String user, String managerId) {

		String id = OrgUserInfoDTO.getInstance().getUserId();
		String userName = "";

		ArrayList<String> users = StringUtils.json2List(user);

		if (!TextUtils.isEmpty(managerId)){
			users.remove(managerId);
		}

		List<UserInfoDTO> infos = UserInfoDao.getInstance(con).getUserInfosByIds(users);
		
		if(infos.size() > 0){
			
			userName = getUserName(infos,0,id);
			
			for (int i = 1; i < infos.size(); i++) {
				
				userName += ("," + getUserName(infos,i,id));
				
			}
			
		}

		return userName;
	}

	private String getUserName(List<UserInfoDTO> infos ,int i,String id) {
		
		UserInfoDTO info = infos.get(i);
		// The current user is shown as "你"; anyone else is shown by stored name.
		return id.equals(info.getUserId()) ? "你" : info.getName();
	}

	/**
	 *  创建在线消息实体类
	 * @param msgid
	 * @param packId
	 * @param time
	 * @param chattype
	 * @return
	 * @throws Exception
	 */
	private ChatEntity initOnlineEntity(String msgid,long packId,String time,int chattype) throws Exception {

		// msg is GBK-encoded JSON that parses into a PushMessage, which supplies the content and
		// file type.
		String msg = new String(jni_socket_api.GetCommand_GBK(packId, "msg"), "gbk");
		
		String fromuid = jni_socket_api.GetCommand(packId, "fromuid");
		String touid = jni_socket_api.GetCommand(packId, "touid");
		
		PushMessage message = GsonUtil.parseMessage(msg,PushMessage.class);
		String content = message.getContent();
		int filetype = message.getFiletype();
		
		// 图文消息
		if(7 == filetype){
			
			JSONObject object = new JSONObject(msg);
			content = CCPMessageParse.parsePicTxt(object, content);
		}
		
		String chatid = fromuid;
		
		// Single chats are keyed by sender and group chats by group id. The entity is stored right
		// away, before the summary is built.
		if(chattype == 0){
			chatid = jni_socket_api.GetCommand(packId, "groupid");// 群id
		}
		
		ChatEntity entity = initEntity(touid, chatid, fromuid, msgid, content, filetype, chattype, time);
		ChatContentDao.getInstance(con).addChatContent(entity);
		return entity;
	}
	
	
	/**
	 * Builds an entity without storing it, since the callers insert the whole batch. fileType must
	 * be numeric or parseInt throws. For single chats the sender is the chat id itself.
	 */
	private ChatEntity initOfflineEntity(CCPMessageParse.MsgEntity msgEntity,String msgid,String chatid,String touid,int chattype) {

		String content = msgEntity.getContent();
		String time = msgEntity.getDate();
		int filetype = Integer.parseInt(msgEntity.getFileType());
		String fromuid = chatid;
		
		if(chattype == 0){
			
			fromuid = msgEntity.getFromuId();
		}
		
		ChatEntity entity = initEntity(touid, chatid, fromuid, msgid, content, filetype, chattype, time);
		
		return entity;
	}
	/**
	 * Uses the parsed time when one is given and the current time when time is empty. Every entity
	 * built here is marked sent (isfail 2) and isread 1, and its local date is the time it was
	 * built.
	 */
	private ChatEntity initEntity(String touid,String chatid, String fromid,String msgid, String content, int filetype, int chattype,String time) {
		
		Date date = new Date();
		if(!TextUtils.isEmpty(time)){
			date = DateUtils.dealString2Date(time, formart);
		}
		
		ChatEntity entity = new ChatEntity();
		entity.setOwnerid(touid);
		entity.setChatid(chatid);
		entity.setFromid(fromid);
		entity.setMessageid(msgid);
		entity.setContent(content);
		entity.setChattype(chattype);
		entity.setFiletype(filetype);
		entity.setIsfail(2);
		entity.setIsread(1);
		entity.setDate(date);
		entity.setLocalDate(new Date());
		
		return entity;
	}

    /**
     * Notice rows use file type -1 and chattype 0. The group id serves as both chat and sender,
     * and the owner is the current user.
     */
    private ChatEntity createNotifyEntity(String content, String time, String chatid, String msgid) {
        
        String id = OrgUserInfoDTO.getInstance().getUserId();
        
        ChatEntity entity = initEntity(id, chatid, chatid, msgid, content, -1, 0, time);
        
        return entity;
    }
	
	private void createSummary(ChatEntity entity,int count) {

		MessageSummary summary = new MessageSummary();
		summary.setChatid(entity.getChatid());
		summary.setFromid(entity.getFromid());
		summary.setOwnerid(entity.getOwnerid());
		summary.setMessageDate(entity.getDate());
		summary.setFiletype(entity.getFiletype());
		summary.setContent(entity.getContent());
		summary.setChattype(entity.getChattype());
		summary.setState(2);
		summary.setCount(count);
		summary.setTopDate(new Date());
		
		// Fills in the sender's name and icon before the entity reaches chatReceiver and the
		// notification.
		setChatEntityData(entity);

		showMessage(entity, summary);
	}

	private void createOfflineSummary(List<ChatEntity> entities, int count) {

		// 消息均已存在时没有可汇总的内容
		if (entities.isEmpty()) {
			return;
		}

		// Sorts the caller's list in place by ChatEntity's natural order. The last element after
		// sorting supplies the summary's content and date.
		Collections.sort(entities);
		
		int size = entities.size();
		ChatEntity entity = entities.get(size - 1);
		MessageSummary summary = new MessageSummary();
		summary.setChatid(entity.getChatid());
		summary.setFromid(entity.getFromid());
		summary.setOwnerid(entity.getOwnerid());
		summary.setMessageDate(entity.getDate());
		summary.setFiletype(entity.getFiletype());
		summary.setContent(entity.getContent());
		summary.setChattype(entity.getChattype());
		summary.setState(2);
		summary.setCount(count);
		summary.setTopDate(new Date());

		// Every entity except the last goes only to chatReceiver. The last goes through
		// showOfflineMessage, so a batch triggers at most one notification and one summary update.
		for (int i = 0; i < size; i++) {
			ChatEntity offlinEntity = entities.get(i);
			setChatEntityData(offlinEntity);
			
			if (i == size - 1) {

				showOfflineMessage(offlinEntity, summary);
			} else {
				if (chatReceiver != null) {

					chatReceiver.onReceive(offlinEntity, false);

				}
			}

		}
	}
	
	
	
	/**
	 * Looks up the sender by fromid. An unknown sender gets empty strings rather than nulls.
	 */
	private void setChatEntityData(ChatEntity offlinEntity) {
		// 查询名字和头像
		UserInfoDTO user = UserInfoDao.getInstance(con).getUserInfo(offlinEntity.getFromid());
		if (user != null) {
			offlinEntity.setName(user.getName());
			offlinEntity.setHeaderIcon(user.getHeaderIcon());
		} else {
			offlinEntity.setName("");
			offlinEntity.setHeaderIcon("");
		}
	}

	/**
	 * 获取当前用户userid
	 * 
	 * @return
	 */
	public String getCurrentUserId() {

		// If the cached user id is empty, it reloads the user info through StoreUtils and reads
		// the id again. The result can still be empty.
		String ownerid = OrgUserInfoDTO.getInstance().getUserId();

		if (TextUtils.isEmpty(ownerid)) {

			StoreUtils.getInstance().getOrgUserInfo(con);

			ownerid = OrgUserInfoDTO.getInstance().getUserId();

		}

		return ownerid;
	}


	/**
	 * Each setter replaces the single listener held in its field. Callbacks guarded by a null
	 * check stop when null is passed.
	 */
	public void setOnQuitGroupListener(CCPMessageLisener.OnQuitGroupListener quitListener) {
		this.quitListener = quitListener;
	}

	public void setOnDelMemberListener(CCPMessageLisener.OnDelMemberListener delListener) {
		this.delListener = delListener;
	}

	public void setOnAddMemberListener(CCPMessageLisener.OnAddMemberListener addListener) {
		this.addListener = addListener;
	}

	public void setOnCreateGroupListener(CCPMessageLisener.OnCreateGroupListener createListener) {
		this.createListener = createListener;
	}

	public void setGetGroupIdsListener(CCPMessageLisener.OnGetGroupListIdListener getGroupListIdListener) {
		this.getGroupListIds = getGroupListIdListener;
	}
	
	public void setGetGroupDetailListener(CCPMessageLisener.OnGetGroupDetailListener getGroupDetailListener) {
		this.getGroupDetailListener = getGroupDetailListener;
	}
	
	public void setAddGroupListener(CCPMessageLisener.OnAddGroupListener addGroupListener) {
		this.addGroupListener = addGroupListener;
	}

	public void setGetGroupMembersListener(CCPMessageLisener.OnGetGroupMembersListener getGroupDetailListener) {
		this.getGroupMembers = getGroupDetailListener;
	}
	
	public void setOnMessageReceiver(CCPMessageLisener.OnMessageReceiver messageReceiver) {
		this.messageReceiver = messageReceiver;
	}
	
	public void setOnChatReceiver(CCPMessageLisener.OnChatReceiver chatReceiver) {
		this.chatReceiver = chatReceiver;
	}
	
	/**
	 * Only the private saveNotifyMessage uses this receiver, after each group notice.
	 */
	public void SetUpdateMemberReceiver(CCPMessageLisener.OnUpdateMemberReceiver updateMemberReceiver) {
		this.updateMemberReceiver = updateMemberReceiver;
	}

	public void setModifyGroupNamelListener( CCPMessageLisener.OnModifyGroupNamelListener modifyGroupNamelListener) {
		this.modifyGroupNamelListener = modifyGroupNamelListener;
	}
	
	public void setAdjustGroupLimitlListener( CCPMessageLisener.OnAdjustGroupLimitListener adjustGroup) {
		this.adjustGroup = adjustGroup;
	}

	/**
	 * Does nothing with the packet. This class processes packets through handleMessage(long).
	 */
	@Override
	public void handleMessage(MessagePacket packet) {

	}

	/**
	 * These interface methods have empty bodies, so the listeners passed in are not kept.
	 */
	@Override
	public void setLogoListener(IMessageListener.ILogoListener logoListener) {

	}

	@Override
	public void addNewsMSGListener(IMessageListener.INewsMSGListener messageListener) {

	}

	@Override
	public void removeNewsMSGListener(IMessageListener.INewsMSGListener messageListener) {

	}

	@Override
	public void setmMsgNotifcationListener(IMessageListener.OnMsgNotifcationListener notifcationListener) {

	}

}
