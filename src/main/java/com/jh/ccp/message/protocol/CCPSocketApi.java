/*
 * Builds and sends chat-protocol packets through a native socket layer for one-to-one chat, group
 * chat, group management and acknowledgements. One shared instance is normally reached through
 * getInstance. Its constructor reads the current user id and app id, then initialises the socket
 * through PlatformPlug_in, and that must happen before any packet can be sent. Each public
 * operation follows the same sequence: create a native packet, fill named string fields (xns picks
 * the message family, cmd the action), then pass the packet to SendPacket with the plugin's object
 * id. A zero packet handle or a zero send result is logged under the CCPSocketApi tag and raised
 * as SocketException.
 */
package com.jh.ccp.message.protocol;

import android.content.Context;

import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.plug_in.PlatformPlug_in;
import com.jh.chatPlatformInterface.model.CCPAppConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.messagecenter.protocal.SocketException;
import com.jh.socketc.jni_socket_api;
import com.jh.util.LogUtil;
import com.pelmedor.commonlib.R;

import java.io.UnsupportedEncodingException;

/**
 * Holds the context, sender id and app id shared by every send method; getInstance stores one
 * instance so the socket initialisation in the constructor runs once for callers that go through
 * it.
 */
public class CCPSocketApi {

	/**
	 * Used only to resolve the localized error strings for log lines and exceptions; for the
	 * shared instance it is the context given on the first getInstance call.
	 */
	private Context mContext;
	/**
	 * Overwritten from OrgUserInfoDTO at the start of every send method except adjustGroupLimit
	 * and the three-argument inviteJoinGroup, so fromuid reflects the user at send time rather
	 * than at construction.
	 */
	private String userId="";
	/**
	 * Read once in the constructor and never refreshed, so every packet carries the app id that
	 * CCPAppConfig returned when this object was built.
	 */
	private String appId = "";
	private static CCPSocketApi instance = null;

	/**
	 * Tag handed to LogUtil for every failure line written by this class.
	 */
	private static final String CCPSOCKETAPI = "CCPSocketApi";

	/**
	 * Both ids must be read before initSocket because they are passed to it; building a second
	 * object directly instead of through getInstance calls initSocket again.
	 */
	public CCPSocketApi(Context context){
		this.mContext = context;
		userId = OrgUserInfoDTO.getInstance().getUserId();
		this.appId =  CCPAppConfig.getAppId();
		PlatformPlug_in.getInstance().initSocket(mContext,true, appId, userId);
	}
	/**
	 * Synchronized so two threads making the first call cannot both see null and initialise the
	 * socket twice; the context argument is used only when the instance is first created and is
	 * ignored on later calls.
	 */
	public synchronized static CCPSocketApi getInstance(Context context){
		if (instance==null) {
			instance = new CCPSocketApi(context);
		}
		return instance;
	}
	/***
	 * 发送单聊消息
	 * @param msg
	 * @param touid
	 * @param msgid
	 * @throws SocketException
	 */
	public void sendSingleMessage(String msg, String touid, String msgid) throws SocketException{
		// Re-reads the sender so that a user change since construction is reflected in fromuid.
		userId = OrgUserInfoDTO.getInstance().getUserId();
		// A zero handle is treated as a failed native allocation; the method throws before setting
		// any field or sending anything.
		long packetID=jni_socket_api.CreatePacket();
		if(packetID==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("sendSingleMessage:"+mContext.getString(R.string.build_send_pakage_fail));
			throw new SocketException(mContext.getString(R.string.build_send_pakage_fail));
		}
		// CCP_CHAT_MSG with SEND_MSG selects a one-to-one message; the peer goes in touid, and
		// msgid is the caller's own identifier sent unchanged.
		jni_socket_api.SetCommand(packetID, "xns", "CCP_CHAT_MSG");
		jni_socket_api.SetCommand(packetID, "cmd", "SEND_MSG");
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		jni_socket_api.SetCommand(packetID, "touid", touid);
		jni_socket_api.SetCommand(packetID, "appid", appId);
		jni_socket_api.SetCommand(packetID, "msgid", msgid);

		try {
			// The body goes through SetCommand_GBK as GBK-encoded bytes rather than as a Java
			// string, so non-ASCII text reaches the native layer in that encoding; a null msg
			// throws NullPointerException at this call, before sending.
			jni_socket_api.SetCommand_GBK(packetID, "msg", msg.getBytes("gbk"));
		} catch (UnsupportedEncodingException e) {
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("sendSingleMessage:"+e.getMessage());
				e.printStackTrace();
		}
		// SendPacket needs the socket object id held by PlatformPlug_in, which exists only after
		// the constructor's initSocket; a zero result is logged and raised as SocketException.
		if(jni_socket_api.SendPacket(PlatformPlug_in.getInstance().getObjId(),packetID)==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("sendSingleMessage:"+mContext.getString(R.string.send_message_fail));
			throw new SocketException(mContext.getString(R.string.send_message_fail));
        }
	}
	
	/***
	 * 发送群聊消息
	 * @param msg
	 * @param groupid
	 * @param msgid
	 * @throws SocketException
	 */
	public void sendGroupMessage(String msg,String groupid, String msgid) throws SocketException{
		// Same sequence as sendSingleMessage, with two differences: the family is CCP_GROUP_MSG,
		// and the target is written to groupid instead of touid.
		userId = OrgUserInfoDTO.getInstance().getUserId();
		long packetID=jni_socket_api.CreatePacket();
		if(packetID==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("sendGroupMessage:"+mContext.getString(R.string.build_send_pakage_fail));
			throw new SocketException(mContext.getString(R.string.build_send_pakage_fail));
		}
		jni_socket_api.SetCommand(packetID, "xns", "CCP_GROUP_MSG");
		jni_socket_api.SetCommand(packetID, "cmd", "SEND_MSG");
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		jni_socket_api.SetCommand(packetID, "groupid", groupid);
		jni_socket_api.SetCommand(packetID, "appid", appId);
		jni_socket_api.SetCommand(packetID, "msgid", msgid);
		try {
			// The group message body is GBK-encoded exactly as in sendSingleMessage, so a null msg
			// fails in the same place.
			jni_socket_api.SetCommand_GBK(packetID, "msg", msg.getBytes("gbk"));
		} catch (UnsupportedEncodingException e) {
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("sendGroupMessage:"+e.getMessage());
				e.printStackTrace();
		}
		// SocketException is thrown from methods both with and without a throws clause, which Java
		// allows only for an unchecked exception, so callers are not forced to catch it.
		if(jni_socket_api.SendPacket(PlatformPlug_in.getInstance().getObjId(),packetID)==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("sendGroupMessage:"+mContext.getString(R.string.send_message_fail));
			throw new SocketException(mContext.getString(R.string.send_message_fail));
        }
	}
	/***
	 * 回复单聊消息
	 * @param xns
	 * @param cmd
	 * @param msgid
	 * @throws SocketException
	 */
	public void replySingleMessage(String xns, String cmd, String msgid){
		// Acknowledgement packets take xns and cmd from the caller and carry only msgid, fromuid
		// and appid: no recipient field and no body.
		userId = OrgUserInfoDTO.getInstance().getUserId();
		long packetID=jni_socket_api.CreatePacket();
		if(packetID==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("replySingleMessage:"+mContext.getString(R.string.build_send_pakage_fail));
			throw new SocketException(mContext.getString(R.string.build_send_pakage_fail));
		}
		jni_socket_api.SetCommand(packetID, "xns", xns);
		jni_socket_api.SetCommand(packetID, "cmd", cmd);
		jni_socket_api.SetCommand(packetID, "msgid", msgid);
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		jni_socket_api.SetCommand(packetID, "appid", appId);
		if(jni_socket_api.SendPacket(PlatformPlug_in.getInstance().getObjId(),packetID)==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("replySingleMessage:"+mContext.getString(R.string.send_message_fail));
			throw new SocketException(mContext.getString(R.string.send_message_fail));
        }
	}
	
	/***
	 * 回复加群
	 * @param xns
	 * @param cmd
	 * @param msgid
	 * @throws SocketException
	 */
	public void replyApproveOrgApplyMessage(String xns, String cmd, String msgid){
		userId = OrgUserInfoDTO.getInstance().getUserId();
		long packetID=jni_socket_api.CreatePacket();
		if(packetID==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("replySingleMessage:"+mContext.getString(R.string.build_send_pakage_fail));
			throw new SocketException(mContext.getString(R.string.build_send_pakage_fail));
		}
		// Fields match replySingleMessage, including its log tag, except for the added touid
		// below.
		jni_socket_api.SetCommand(packetID, "xns", xns);
		jni_socket_api.SetCommand(packetID, "cmd", cmd);
		jni_socket_api.SetCommand(packetID, "msgid", msgid);
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		// Unlike replySingleMessage, this reply also sets touid, fixed to the string "0" rather
		// than to a user id.
		jni_socket_api.SetCommand(packetID, "touid", "0");
		jni_socket_api.SetCommand(packetID, "appid", appId);
		if(jni_socket_api.SendPacket(PlatformPlug_in.getInstance().getObjId(),packetID)==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("replySingleMessage:"+mContext.getString(R.string.send_message_fail));
			throw new SocketException(mContext.getString(R.string.send_message_fail));
        }
	}
	
	/***
	 * 回复群聊消息
	 * @param xns
	 * @param cmd
	 * @param groupid
	 * @param msgid
	 * @throws SocketException
	 */
	public void replyGroupMessage(String xns, String cmd,String groupid, String msgid){
		// Group replies carry no groupid; the server-side target can only come from msgid together
		// with the caller's xns and cmd.
		userId = OrgUserInfoDTO.getInstance().getUserId();
		long packetID=jni_socket_api.CreatePacket();
		if(packetID==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("replyGroupMessage:"+mContext.getString(R.string.build_send_pakage_fail));
			throw new SocketException(mContext.getString(R.string.build_send_pakage_fail));
		}
		jni_socket_api.SetCommand(packetID, "xns", xns);
		jni_socket_api.SetCommand(packetID, "cmd", cmd);
		jni_socket_api.SetCommand(packetID, "msgid", msgid);
		// Prints the sender and app id before they are written, through LogUtil.println rather
		// than the tagged logger used for failures.
		LogUtil.println("userId:" + userId + ",appId:" + appId);
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		jni_socket_api.SetCommand(packetID, "appid", appId);
		if(jni_socket_api.SendPacket(PlatformPlug_in.getInstance().getObjId(),packetID)==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("replyGroupMessage:"+mContext.getString(R.string.send_message_fail));
			throw new SocketException(mContext.getString(R.string.send_message_fail));
        }
	}

	/***
	 * 回复单聊离线消息
	 * @param xns
	 * @param cmd
	 * @param msgids
	 * @throws SocketException
	 */
	public void replySingleOfflineMessage(String xns, String cmd,String msgids){
		// Offline acknowledgements differ from replySingleMessage only in the field name msgids.
		userId = OrgUserInfoDTO.getInstance().getUserId();
		long packetID=jni_socket_api.CreatePacket();
		if(packetID==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("replySingleOfflineMessage:"+mContext.getString(R.string.build_send_pakage_fail));
			throw new SocketException(mContext.getString(R.string.build_send_pakage_fail));
		}
		jni_socket_api.SetCommand(packetID, "xns", xns);
		jni_socket_api.SetCommand(packetID, "cmd", cmd);
		// The caller's string is sent unchanged, so joining several ids into one value is the
		// caller's job.
		jni_socket_api.SetCommand(packetID, "msgids", msgids);
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		jni_socket_api.SetCommand(packetID, "appid", appId);
		if(jni_socket_api.SendPacket(PlatformPlug_in.getInstance().getObjId(),packetID)==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("replySingleOfflineMessage:"+mContext.getString(R.string.send_message_fail));
			throw new SocketException(mContext.getString(R.string.send_message_fail));
        }
	}

	/***
	 * 回复群聊离线消息
	 * @param xns
	 * @param cmd
	 * @param msgids
	 * @throws SocketException
	 */
	public void replyGroupOfflineMessage(String xns, String cmd,String msgids){
		// Field for field this matches replySingleOfflineMessage, so the caller-supplied xns and
		// cmd are the only thing that separates the two on the wire.
		userId = OrgUserInfoDTO.getInstance().getUserId();
		long packetID=jni_socket_api.CreatePacket();
		if(packetID==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("replyGroupOfflineMessage:"+mContext.getString(R.string.build_send_pakage_fail));
			throw new SocketException(mContext.getString(R.string.build_send_pakage_fail));
		}
		jni_socket_api.SetCommand(packetID, "xns", xns);
		jni_socket_api.SetCommand(packetID, "cmd", cmd);
		jni_socket_api.SetCommand(packetID, "msgids", msgids);
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		jni_socket_api.SetCommand(packetID, "appid", appId);
		if(jni_socket_api.SendPacket(PlatformPlug_in.getInstance().getObjId(),packetID)==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("replyGroupOfflineMessage:"+mContext.getString(R.string.send_message_fail));
			throw new SocketException(mContext.getString(R.string.send_message_fail));
        }
	}
	
	/***
	 * 回复群通知
	 * @param xns
	 * @param cmd
	 * @param msgid
	 * @throws SocketException
	 */
	public void replyGroupNotify(String xns, String cmd, String msgid){
		// Same fields as replySingleMessage in a different order, with no recipient and no group
		// id.
		userId = OrgUserInfoDTO.getInstance().getUserId();
		long packetID=jni_socket_api.CreatePacket();
		if(packetID==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("replyGroupNotify:"+mContext.getString(R.string.build_send_pakage_fail));
			throw new SocketException(mContext.getString(R.string.build_send_pakage_fail));
		}
		jni_socket_api.SetCommand(packetID, "xns", xns);
		jni_socket_api.SetCommand(packetID, "cmd", cmd);
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		jni_socket_api.SetCommand(packetID, "msgid", msgid);
		jni_socket_api.SetCommand(packetID, "appid", appId);
		if(jni_socket_api.SendPacket(PlatformPlug_in.getInstance().getObjId(),packetID)==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("replyGroupNotify:"+mContext.getString(R.string.send_message_fail));
			throw new SocketException(mContext.getString(R.string.send_message_fail));
        }
	}
	
	/***
	 * 回复共享通知
	 * @param xns
	 * @param cmd
	 * @param msgtype
	 * @param msgid
	 * @throws SocketException
	 */
	public void replyShareNotify(String xns, String cmd,String msgtype, String msgid){
		// Adds msgtype to the replyGroupNotify fields; all values, including msgtype, are passed
		// as strings without checks.
		userId = OrgUserInfoDTO.getInstance().getUserId();
		long packetID=jni_socket_api.CreatePacket();
		if(packetID==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("replyShareNotify:"+mContext.getString(R.string.build_send_pakage_fail));
			throw new SocketException(mContext.getString(R.string.build_send_pakage_fail));
		}
		jni_socket_api.SetCommand(packetID, "xns", xns);
		jni_socket_api.SetCommand(packetID, "cmd", cmd);
		jni_socket_api.SetCommand(packetID, "msgtype",msgtype);
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		jni_socket_api.SetCommand(packetID, "msgid", msgid);
		jni_socket_api.SetCommand(packetID, "appid", appId);
		if(jni_socket_api.SendPacket(PlatformPlug_in.getInstance().getObjId(),packetID)==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("replyShareNotify:"+mContext.getString(R.string.send_message_fail));
			throw new SocketException(mContext.getString(R.string.send_message_fail));
        }
	}

	/***
	 * 创建群
	 * @param grpname
	 * @param phtourl
	 * @param grpusers
	 * @throws SocketException
	 */
	public void createGroup(String grpname, String phtourl, String grpusers) {
		// Creating a group sends the name, photo url and member list in a single
		// CCP_GROUP_MSG/CREATE_GROUP packet; no group id exists yet, so none is set.
		userId = OrgUserInfoDTO.getInstance().getUserId();
		long packetID=jni_socket_api.CreatePacket();
		if(packetID==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("createGroup:"+mContext.getString(R.string.build_send_pakage_fail));
			throw new SocketException(mContext.getString(R.string.build_send_pakage_fail));
		}
		jni_socket_api.SetCommand(packetID, "xns", "CCP_GROUP_MSG");
		jni_socket_api.SetCommand(packetID, "cmd", "CREATE_GROUP");
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		jni_socket_api.SetCommand(packetID, "appid", appId);
		// phtourl and grpusers are written as plain strings exactly as given; their format is left
		// to the caller.
		jni_socket_api.SetCommand(packetID, "phtourl", phtourl);
		jni_socket_api.SetCommand(packetID, "grpusers", grpusers);
		try {
			// Only grpname is GBK-encoded; a null grpname throws NullPointerException here, after
			// the other fields are set but before sending.
			jni_socket_api.SetCommand_GBK(packetID, "grpname", grpname.getBytes("gbk"));
		} catch (UnsupportedEncodingException e) {
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("createGroup:"+e.getMessage());
				e.printStackTrace();
		}
		if(jni_socket_api.SendPacket(PlatformPlug_in.getInstance().getObjId(), packetID)==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("createGroup:"+mContext.getString(R.string.send_message_fail));
			throw new SocketException(mContext.getString(R.string.send_message_fail));
        }
	}
	
	/***
	 * 邀请加入群
	 * @param groupid
	 * @param usersinvited
	 * @throws SocketException
	 */
	public void inviteJoinGroup(String groupid, String usersinvited) {
		// Refreshes the field and then delegates, so the current user becomes the inviter.
		userId = OrgUserInfoDTO.getInstance().getUserId();
		// The overload receives the refreshed id as an argument, because its own parameter hides
		// the field.
		inviteJoinGroup(groupid, userId, usersinvited);
	}
	/**
	 * The userId parameter shadows the field, so fromuid is exactly the id the caller passes, and
	 * the field is neither read nor changed.
	 */
	public void inviteJoinGroup(String groupid,String userId, String usersinvited) {
		long packetID=jni_socket_api.CreatePacket();
		if(packetID==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("inviteJoinGroup:"+mContext.getString(R.string.build_send_pakage_fail));
			throw new SocketException(mContext.getString(R.string.build_send_pakage_fail));
		}
		jni_socket_api.SetCommand(packetID, "xns", "CCP_GROUP_MSG");
		jni_socket_api.SetCommand(packetID, "cmd", "INVITE_JOIN_GROUP");
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		jni_socket_api.SetCommand(packetID, "appid", appId);
		jni_socket_api.SetCommand(packetID, "groupid", groupid);
    	// usersinvited is sent unchanged; unlike delGroupMember, no array wrapping is added here.
    	jni_socket_api.SetCommand(packetID, "usersinvited", usersinvited);
		if(jni_socket_api.SendPacket(PlatformPlug_in.getInstance().getObjId(), packetID)==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("inviteJoinGroup:"+mContext.getString(R.string.send_message_fail));
			throw new SocketException(mContext.getString(R.string.send_message_fail));
        }
	}
	
	/***
	 * 调整群人数限制
	 * @param userId
	 * @param groupid
	 * @param maxpeople
	 * @throws SocketException
	 */
	public void adjustGroupLimit( String userId, String groupid, String maxpeople) {
		// Does not refresh the current user: fromuid comes from the userId parameter, which
		// shadows the field.
		long packetID=jni_socket_api.CreatePacket();
		if(packetID==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("adjustGroupLimit:"+mContext.getString(R.string.build_send_pakage_fail));
			throw new SocketException(mContext.getString(R.string.build_send_pakage_fail));
		}
		jni_socket_api.SetCommand(packetID, "xns", "CCP_GROUP_MSG");
		jni_socket_api.SetCommand(packetID, "cmd", "SET_PEOPLE_NUM");
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		jni_socket_api.SetCommand(packetID, "groupid", groupid);
		jni_socket_api.SetCommand(packetID, "appid", appId);
		// maxpeople travels as a string, so a caller turning a number into text decides its
		// format, for example "200".
		jni_socket_api.SetCommand(packetID, "maxpeople", maxpeople);
		if(jni_socket_api.SendPacket(PlatformPlug_in.getInstance().getObjId(), packetID)==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("adjustGroupLimit:"+mContext.getString(R.string.send_message_fail));
			throw new SocketException(mContext.getString(R.string.send_message_fail));
        }
		
	}
	
	/***
	 * 删除群成员
	 * @param groupid
	 * @param delusers
	 * @throws SocketException
	 */
	public void delGroupMember( String groupid, String delusers) {
		// The sender is refreshed before delusers is reshaped and before the packet is created.
		userId = OrgUserInfoDTO.getInstance().getUserId();
		// A non-empty value is wrapped as a one-element bracketed list: "u1" becomes ["u1"], and
		// "a,b" becomes the single element ["a,b"]. An empty string is sent as empty, and a null
		// one throws NullPointerException here, before any packet is created.
		if(delusers.length() > 0){
			delusers = String.format("[\"%s\"]", delusers);
		}
		long packetID=jni_socket_api.CreatePacket();
		if(packetID==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("delGroupMember:"+mContext.getString(R.string.build_send_pakage_fail));
			throw new SocketException(mContext.getString(R.string.build_send_pakage_fail));
		}
		jni_socket_api.SetCommand(packetID, "xns", "CCP_GROUP_MSG");
		jni_socket_api.SetCommand(packetID, "cmd", "DELETE_GRPUSER");
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		jni_socket_api.SetCommand(packetID, "appid", appId);
		jni_socket_api.SetCommand(packetID, "groupid", groupid);
		jni_socket_api.SetCommand(packetID, "delusers", delusers);
		if(jni_socket_api.SendPacket(PlatformPlug_in.getInstance().getObjId(), packetID)==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("delGroupMember:"+mContext.getString(R.string.send_message_fail));
			throw new SocketException(mContext.getString(R.string.send_message_fail));
        }
	}
	
	/***
	 * 退群
	 * @param groupid
	 * @param isManager
	 * @throws SocketException
	 */
	public void quitGroup(String groupid, String isManager) {
		// Quitting sends the current user as fromuid together with the group and the caller's
		// isManager flag.
		userId = OrgUserInfoDTO.getInstance().getUserId();
		long packetID=jni_socket_api.CreatePacket();
		if(packetID==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("quitGroup:"+mContext.getString(R.string.build_send_pakage_fail));
			throw new SocketException(mContext.getString(R.string.build_send_pakage_fail));
		}
		jni_socket_api.SetCommand(packetID, "xns", "CCP_GROUP_MSG");
		jni_socket_api.SetCommand(packetID, "cmd", "USER_QUIT_GROUP");
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		jni_socket_api.SetCommand(packetID, "appid", appId);
		jni_socket_api.SetCommand(packetID, "groupid", groupid);
		// isManager is a string taken from the caller; no value check is made.
		jni_socket_api.SetCommand(packetID, "isManager", isManager);
		if(jni_socket_api.SendPacket(PlatformPlug_in.getInstance().getObjId(), packetID)==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("quitGroup:"+mContext.getString(R.string.send_message_fail));
			throw new SocketException(mContext.getString(R.string.send_message_fail));
        }
	}
	
	/***
	 * 获取群列表
	 * @throws SocketException
	 */
	public void fetchGroupList() {
		// Group list requests carry only the requester and app id.
		userId = OrgUserInfoDTO.getInstance().getUserId();
		long packetID=jni_socket_api.CreatePacket();
		if(packetID==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("fetchGroupList:"+mContext.getString(R.string.build_send_pakage_fail));
			throw new SocketException(mContext.getString(R.string.build_send_pakage_fail));
		}
		jni_socket_api.SetCommand(packetID, "xns", "CCP_GROUP_MSG");
		jni_socket_api.SetCommand(packetID, "cmd", "FETCH_GROUP_LIST");
		// Fetch requests name the requester in requid instead of fromuid; fetchGroupListUsers and
		// fetchGroupMembers do the same, while fetchGroupInfo uses fromuid.
		jni_socket_api.SetCommand(packetID, "requid", userId);
		jni_socket_api.SetCommand(packetID, "appid", appId);
		if(jni_socket_api.SendPacket(PlatformPlug_in.getInstance().getObjId(), packetID)==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("fetchGroupList:"+mContext.getString(R.string.send_message_fail));
			throw new SocketException(mContext.getString(R.string.send_message_fail));
        }
	}
	
	/***
	 * 获取所有群对象
	 * @throws SocketException
	 */
	public void fetchGroupListUsers() {
		userId = OrgUserInfoDTO.getInstance().getUserId();
		long packetID=jni_socket_api.CreatePacket();
		if(packetID==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("fetchGroupListUsers:"+mContext.getString(R.string.build_send_pakage_fail));
			throw new SocketException(mContext.getString(R.string.build_send_pakage_fail));
		}
		jni_socket_api.SetCommand(packetID, "xns", "CCP_GROUP_MSG");
		// Same request as fetchGroupList, with only the cmd value changed to
		// FETCH_GROUP_LIST_USERS.
		jni_socket_api.SetCommand(packetID, "cmd", "FETCH_GROUP_LIST_USERS");
		jni_socket_api.SetCommand(packetID, "requid", userId);
		jni_socket_api.SetCommand(packetID, "appid", appId);
		if(jni_socket_api.SendPacket(PlatformPlug_in.getInstance().getObjId(), packetID)==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("fetchGroupListUsers:"+mContext.getString(R.string.send_message_fail));
			throw new SocketException(mContext.getString(R.string.send_message_fail));
        }
	}

	/***
	 * 获取群信息
	 * @param groupid
	 * @throws SocketException
	 */
	public void fetchGroupInfo(String groupid) {
		userId = OrgUserInfoDTO.getInstance().getUserId();
		long packetID=jni_socket_api.CreatePacket();
		if(packetID==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("fetchGroupInfo:"+mContext.getString(R.string.build_send_pakage_fail));
			throw new SocketException(mContext.getString(R.string.build_send_pakage_fail));
		}
		jni_socket_api.SetCommand(packetID, "xns", "CCP_GROUP_MSG");
		jni_socket_api.SetCommand(packetID, "cmd", "FETCH_GROUP_INFO");
		// Unlike the other fetch requests, this one identifies the caller with fromuid rather than
		// requid.
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		jni_socket_api.SetCommand(packetID, "appid", appId);
    	jni_socket_api.SetCommand(packetID, "groupid", groupid);
		if(jni_socket_api.SendPacket(PlatformPlug_in.getInstance().getObjId(), packetID)==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("fetchGroupInfo:"+mContext.getString(R.string.send_message_fail));
			throw new SocketException(mContext.getString(R.string.send_message_fail));
        }
	}
	
	/***
	 * 获取群成员列表
	 * @param groupid
	 * @throws SocketException
	 */
	public void fetchGroupMembers(String groupid) {
		userId = OrgUserInfoDTO.getInstance().getUserId();
		long packetID=jni_socket_api.CreatePacket();
		if(packetID==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("fetchGroupMembers:"+mContext.getString(R.string.build_send_pakage_fail));
			throw new SocketException(mContext.getString(R.string.build_send_pakage_fail));
		}
		jni_socket_api.SetCommand(packetID, "xns", "CCP_GROUP_MSG");
		jni_socket_api.SetCommand(packetID, "cmd", "FETCH_GROUP_MEMBERS");
		// Member lists use requid, like fetchGroupList, and add the groupid to query.
		jni_socket_api.SetCommand(packetID, "requid", userId);
		jni_socket_api.SetCommand(packetID, "appid", appId);
		jni_socket_api.SetCommand(packetID, "groupid", groupid);
		if(jni_socket_api.SendPacket(PlatformPlug_in.getInstance().getObjId(), packetID)==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("fetchGroupMembers:"+mContext.getString(R.string.send_message_fail));
			throw new SocketException(mContext.getString(R.string.send_message_fail));
        }
	}
	
	/***
	 * 修改用户信息
	 * @throws SocketException
	 */
	public void modifyUserInfo( ) {
		// Carries no profile data, only fromuid and appid, under the CCP_CHAT_MSG family rather
		// than the group family.
		userId = OrgUserInfoDTO.getInstance().getUserId();
		long packetID=jni_socket_api.CreatePacket();
		if(packetID==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("modifyUserInfo:"+mContext.getString(R.string.build_send_pakage_fail));
			throw new SocketException(mContext.getString(R.string.build_send_pakage_fail));
		}
		jni_socket_api.SetCommand(packetID, "xns", "CCP_CHAT_MSG");
		jni_socket_api.SetCommand(packetID, "cmd", "CCP_MODIFY_USERINFO");
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		jni_socket_api.SetCommand(packetID, "appid", appId);
		if(jni_socket_api.SendPacket(PlatformPlug_in.getInstance().getObjId(),packetID)==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("modifyUserInfo:"+mContext.getString(R.string.send_message_fail));
			throw new SocketException(mContext.getString(R.string.send_message_fail));
        }
	}
	
	/***
	 * 修改群名称
	 * @param groupid
	 * @param groupname
	 * @throws SocketException
	 */
	public void modifyGroupName(String groupid, String groupname){
		// Renaming writes the group id as a plain string and the new name as GBK bytes.
		userId = OrgUserInfoDTO.getInstance().getUserId();
		long packetID=jni_socket_api.CreatePacket();
		if(packetID==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("modifyGroupName:"+mContext.getString(R.string.build_send_pakage_fail));
			throw new SocketException(mContext.getString(R.string.build_send_pakage_fail));
		}
		jni_socket_api.SetCommand(packetID, "xns", "CCP_GROUP_MSG");
		jni_socket_api.SetCommand(packetID, "cmd", "CCP_MODIFY_GROUP");
		jni_socket_api.SetCommand(packetID, "fromuid", userId);
		jni_socket_api.SetCommand(packetID, "groupid", groupid);
		jni_socket_api.SetCommand(packetID, "appid", appId);
		try {
			// Encoded like grpname in createGroup; a null groupname throws NullPointerException
			// here, after the other fields are set but before sending.
			jni_socket_api.SetCommand_GBK(packetID, "groupname", groupname.getBytes("gbk"));
		} catch (UnsupportedEncodingException e) {
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("modifyGroupName:"+e.getMessage());
				e.printStackTrace();
		}
		if(jni_socket_api.SendPacket(PlatformPlug_in.getInstance().getObjId(), packetID)==0){
			LogUtil.newInstance(AppSystem.getInstance().getContext(),CCPSOCKETAPI).info("modifyGroupName:"+mContext.getString(R.string.send_message_fail));
			throw new SocketException(mContext.getString(R.string.send_message_fail));
        }
		
	}
}
