/*
 * Builds and sends acknowledgement ("reback") packets for group chat events over a native socket
 * layer, one public method per event type. Every method follows the same sequence: it refreshes
 * the current user id, asks the native layer for a packet handle, fills in seven key/value fields,
 * and sends the packet over the connection held by SocketApi. The packets carry identical field
 * sets. Only the caller-supplied values and the exception message on a failed send differ between
 * methods. A SocketException is raised if packet creation fails or if the send returns 0.
 */
package com.jh.contact.group.message;

import android.content.Context;

import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.common.messagecenter.protocal.SocketException;
import com.jh.socketc.jni_socket_api;
import com.pelmedor.commonlib.R;

/**
 * 社交群聊消息回包处理类
 */
public class GroupMessageRebackHandler {
	/**
	 * Lazily created shared instance. Once set, it is returned to every caller regardless of the
	 * Context they pass.
	 */
	private static GroupMessageRebackHandler instance;
	/**
	 * The Context captured by the first getInstance call. It is used to load the packet-creation
	 * error string and to look up the SocketApi connection.
	 */
	private Context context;
	/**
	 * Shared scratch field that every send method overwrites with the last logged-in user id
	 * before using it as "fromuid". Its value therefore reflects whichever method ran most
	 * recently.
	 */
	private String userId;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private GroupMessageRebackHandler(Context context) {
		this.context = context;
	}

	/**
	 * The Context argument matters only on the first call. For example, getInstance(a) followed by
	 * getInstance(b) returns an object still bound to a.
	 */
	public static GroupMessageRebackHandler getInstance(Context context) {
		if (instance == null) {
			instance = new GroupMessageRebackHandler(context);
		}
		return instance;
	}
	
	
	/**
	 * 应用主收到创建群包
	 * @Title: reBackAppOwnerGetGroupBuildMessage 
	 * @Description: 应用主收到群创建消息回包 
	 * @return void    返回类型 
	 */
	public void reBackAppOwnerGetGroupBuildMessage(String xns, String cmd, String msgid,
			String touid, String groupid){
		
		
		// The user id is re-read on each call rather than cached at construction, so an account
		// switch between calls is picked up in "fromuid".
		userId = ILoginService.getIntance().getLastUserId();

		// CreatePacket returns a native handle. A value of 0 means no packet was created, so the
		// check must come before any SetCommand call uses the handle.
		long pakageId = jni_socket_api.CreatePacket();
		if (pakageId == 0) {
			// SocketException propagates to the caller without a throws clause, so it must be
			// unchecked. No fields are set and nothing is sent on this path.
			throw new SocketException(context.getString(R.string.build_send_pakage_fail));
		}

		// Fields are written by name as string pairs into the native packet. The header keys xns
		// and cmd come straight from the caller and decide which server command this
		// acknowledgement answers.
		jni_socket_api.SetCommand(pakageId, "xns", xns);
		jni_socket_api.SetCommand(pakageId, "cmd", cmd);
		jni_socket_api.SetCommand(pakageId, "msgid", msgid);
		jni_socket_api.SetCommand(pakageId, "fromuid", userId);
		jni_socket_api.SetCommand(pakageId, "touid", touid);
		// The application id comes from the app-wide AppSystem singleton, not from the caller, so
		// every packet is stamped with the running app's id.
		jni_socket_api.SetCommand(pakageId, "appid", AppSystem.getInstance().getAppId());
		jni_socket_api.SetCommand(pakageId, "groupid", groupid);

		// The packet is sent on the connection identified by SocketApi's object id. A return value
		// of 0 is treated as failure and turned into an exception with a fixed message. Any other
		// value counts as success and the method simply returns.
		if (0 == jni_socket_api.SendPacket(SocketApi.getInstance(context).getObjId(), pakageId)) {
			throw new SocketException("应用主收到群创建回包错误");
		}
	}
	
	
	/**
	 * 群主接收审核消息回包
	 * @Title: reBackOwnerSendApproveMessage 
	 * @Description: 群主接收审核消息回包 
	 * @return void    返回类型 
	 * @param xns		xns
	 * @param cmd		cmd
	 * @param msgid		消息id
	 * @param touid		目标id
	 */
	public void reBackOwnerSendApproveMessage(String xns, String cmd, String msgid,
			String touid, String groupid){
		
		
		// Same shape as the group-creation acknowledgement. The user id is refreshed here too, so
		// "fromuid" is correct even if the previous call ran under another account.
		userId = ILoginService.getIntance().getLastUserId();

		// A zero handle aborts before any field is written, exactly as in the other methods.
		long pakageId = jni_socket_api.CreatePacket();
		if (pakageId == 0) {
			throw new SocketException(context.getString(R.string.build_send_pakage_fail));
		}

		jni_socket_api.SetCommand(pakageId, "xns", xns);
		jni_socket_api.SetCommand(pakageId, "cmd", cmd);
		jni_socket_api.SetCommand(pakageId, "msgid", msgid);
		jni_socket_api.SetCommand(pakageId, "fromuid", userId);
		jni_socket_api.SetCommand(pakageId, "touid", touid);
		jni_socket_api.SetCommand(pakageId, "appid", AppSystem.getInstance().getAppId());
		jni_socket_api.SetCommand(pakageId, "groupid", groupid);

		// The only behavioural difference from the previous method is the message carried by the
		// exception when the send reports 0.
		if (0 == jni_socket_api.SendPacket(SocketApi.getInstance(context).getObjId(), pakageId)) {
			throw new SocketException("群主接收审核消息回包错误");
		}
	}
	
	
	
	/**
	 * 收到添加成员消息回包
	 * @Title: reBackAddToGroupMessage 
	 * @Description: 收到添加成员消息回包 
	 * @param xns		xns
	 * @param cmd		cmd
	 * @param msgid		消息id
	 * @param touid		目标id
	 */
	public void reBackAddToGroupMessage(String xns, String cmd, String msgid,
			String touid, String groupid){
		// Refreshing the shared field first keeps "fromuid" in step with the logged-in user for
		// member-added acknowledgements.
		userId = ILoginService.getIntance().getLastUserId();
		long pakageId = jni_socket_api.CreatePacket();
		if (pakageId == 0) {
			throw new SocketException(context.getString(R.string.build_send_pakage_fail));
		}

		// The same seven keys as the other methods are written: xns, cmd, msgid, fromuid, touid,
		// appid and groupid.
		jni_socket_api.SetCommand(pakageId, "xns", xns);
		jni_socket_api.SetCommand(pakageId, "cmd", cmd);
		jni_socket_api.SetCommand(pakageId, "msgid", msgid);
		jni_socket_api.SetCommand(pakageId, "fromuid", userId);
		jni_socket_api.SetCommand(pakageId, "touid", touid);
		jni_socket_api.SetCommand(pakageId, "appid", AppSystem.getInstance().getAppId());
		jni_socket_api.SetCommand(pakageId, "groupid", groupid);

		// A send result of 0 raises an exception naming the member-added acknowledgement.
		// Otherwise the method returns normally.
		if (0 == jni_socket_api.SendPacket(SocketApi.getInstance(context).getObjId(), pakageId)) {
			throw new SocketException("收到添加成员消息回包错误");
		}
		
	}
	
	
	/**
	 * 收到退出群消息回包
	 * @Title: reBackQuitGroupMessage 
	 * @Description: 收到退出群消息回包 
	 * @param xns		xns
	 * @param cmd		cmd
	 * @param msgid		消息id
	 * @param touid		目标id
	 */
	public void reBackQuitGroupMessage(String xns, String cmd, String msgid,
			String touid, String groupid){
		
		// Quit-group acknowledgement. It uses the same user id refresh as every other method.
		userId = ILoginService.getIntance().getLastUserId();
		long pakageId = jni_socket_api.CreatePacket();
		
		if (pakageId == 0) {
			throw new SocketException(context.getString(R.string.build_send_pakage_fail));
		}
		// Here msgid is written after appid rather than after cmd. Each key is set once by name,
		// so the packet holds the same set of fields.
		jni_socket_api.SetCommand(pakageId, "xns", xns);
		jni_socket_api.SetCommand(pakageId, "cmd", cmd);
		jni_socket_api.SetCommand(pakageId, "fromuid", userId);
		jni_socket_api.SetCommand(pakageId, "touid", touid);
		jni_socket_api.SetCommand(pakageId, "appid", AppSystem.getInstance().getAppId());
		jni_socket_api.SetCommand(pakageId, "msgid", msgid);
		jni_socket_api.SetCommand(pakageId, "groupid", groupid);
		
		// A failed send is reported with the quit-group message.
		if (0 == jni_socket_api.SendPacket(SocketApi.getInstance(context).getObjId(), pakageId)) {
			throw new SocketException("收到退出群消息回包错误");
		}
		
	}
	
	
	/**
	 * 收到成员被删除消息回包
	 * @Title: reBackShotUserMessage 
	 * @Description: 收到成员被删除消息回包 
	 * @param xns		xns
	 * @param cmd		cmd
	 * @param msgid		消息id
	 * @param touid		目标id
	 */
	public void reBackShotUserMessage(String xns, String cmd, String msgid,
			String touid, String groupid){
		
		// Acknowledgement for a member being removed. Its body matches the quit-group method line
		// for line except for the exception text.
		userId = ILoginService.getIntance().getLastUserId();
		long pakageId = jni_socket_api.CreatePacket();
		
		if (pakageId == 0) {
			throw new SocketException(context.getString(R.string.build_send_pakage_fail));
		}
		
		jni_socket_api.SetCommand(pakageId, "xns", xns);
		jni_socket_api.SetCommand(pakageId, "cmd", cmd);
		// "fromuid" uses the freshly read shared userId, which must be assigned above before this
		// call.
		jni_socket_api.SetCommand(pakageId, "fromuid", userId);
		jni_socket_api.SetCommand(pakageId, "touid", touid);
		jni_socket_api.SetCommand(pakageId, "appid", AppSystem.getInstance().getAppId());
		jni_socket_api.SetCommand(pakageId, "msgid", msgid);
		jni_socket_api.SetCommand(pakageId, "groupid", groupid);
		
		// A zero send result raises an exception naming member removal.
		if (0 == jni_socket_api.SendPacket(SocketApi.getInstance(context).getObjId(), pakageId)) {
			throw new SocketException("收到成员被删除消息回包错误");
		}
		
	}
	
	
	/**
	 * 收到解散群消息回包
	 * @Title: reBackOwnerDropGroupMessage 
	 * @Description: 收到解散群消息回包 
	 * @param xns		xns
	 * @param cmd		cmd
	 * @param msgid		消息id
	 * @param touid		目标id
	 */
	public void reBackOwnerDropGroupMessage(String xns, String cmd, String msgid,
			String touid, String groupid){
		
		// Acknowledgement for a dissolved group. The user id is read fresh before the packet is
		// built.
		userId = ILoginService.getIntance().getLastUserId();
		
		// Creation failure uses the localized resource string, while send failure below uses a
		// literal message.
		long pakageId = jni_socket_api.CreatePacket();
		if (pakageId == 0) {
			throw new SocketException(context.getString(R.string.build_send_pakage_fail));
		} 
		
		jni_socket_api.SetCommand(pakageId, "xns", xns);
		jni_socket_api.SetCommand(pakageId, "cmd", cmd);
		jni_socket_api.SetCommand(pakageId, "fromuid", userId);
		jni_socket_api.SetCommand(pakageId, "touid", touid);
		jni_socket_api.SetCommand(pakageId, "appid", AppSystem.getInstance().getAppId());
		jni_socket_api.SetCommand(pakageId, "msgid", msgid);
		jni_socket_api.SetCommand(pakageId, "groupid", groupid);
		
		// A zero result from SendPacket raises the dissolve-group error.
		if (0 == jni_socket_api.SendPacket(SocketApi.getInstance(context).getObjId(), pakageId)) {
			throw new SocketException("解散群群消息回包错误");
		}
	}
	
	
	/**
	 * 收到修改群信息消息回包
	 * @Title: reBackModifyGroupInfoMessage 
	 * @Description: 收到修改群信息消息回包 
	 * @param xns		xns
	 * @param cmd		cmd
	 * @param msgid		消息id
	 * @param touid		目标id
	 */
	public void reBackModifyGroupInfoMessage(String xns, String cmd, String msgid,
			String touid, String groupid){
		
		// Acknowledgement for a group-info change. It has the same build, fill and send sequence
		// as the others.
		userId = ILoginService.getIntance().getLastUserId();
		
		long pakageId = jni_socket_api.CreatePacket();
		if (pakageId == 0) {
			throw new SocketException(context.getString(R.string.build_send_pakage_fail));
		} 
		
		jni_socket_api.SetCommand(pakageId, "xns", xns);
		jni_socket_api.SetCommand(pakageId, "cmd", cmd);
		jni_socket_api.SetCommand(pakageId, "fromuid", userId);
		jni_socket_api.SetCommand(pakageId, "touid", touid);
		jni_socket_api.SetCommand(pakageId, "appid", AppSystem.getInstance().getAppId());
		jni_socket_api.SetCommand(pakageId, "msgid", msgid);
		// groupid is the last field written, after which the packet is complete and ready to send.
		jni_socket_api.SetCommand(pakageId, "groupid", groupid);
		
		// On a send result of 0 the group-info error is thrown. Nothing is retried.
		if (0 == jni_socket_api.SendPacket(SocketApi.getInstance(context).getObjId(), pakageId)) {
			throw new SocketException("修改群信息回包错误");
		}
		
	}
	
	
	/**
	 * 收到群禁言消息回包
	 * @Title: reBackGagGroupMessage 
	 * @Description: 收到群禁言消息回包 
	 * @param xns		xns
	 * @param cmd		cmd
	 * @param msgid		消息id
	 * @param touid		目标id
	 */
	public void reBackGagGroupMessage(String xns, String cmd, String msgid,
			String touid, String groupid){
		
		// Acknowledgement for a group-wide mute, refreshing the sender id first.
		userId = ILoginService.getIntance().getLastUserId();
		long pakageId = jni_socket_api.CreatePacket();
		if (pakageId == 0) {
			throw new SocketException(context.getString(R.string.build_send_pakage_fail));
		}
		
		jni_socket_api.SetCommand(pakageId, "xns", xns);
		jni_socket_api.SetCommand(pakageId, "cmd", cmd);
		jni_socket_api.SetCommand(pakageId, "fromuid", userId);
		jni_socket_api.SetCommand(pakageId, "touid", touid);
		jni_socket_api.SetCommand(pakageId, "appid", AppSystem.getInstance().getAppId());
		jni_socket_api.SetCommand(pakageId, "msgid", msgid);
		jni_socket_api.SetCommand(pakageId, "groupid", groupid);
		
		// A zero send result raises the group-mute error.
		if (0 == jni_socket_api.SendPacket(SocketApi.getInstance(context).getObjId(), pakageId)) {
			throw new SocketException("群禁言消息回包错误");
		}
		
	}
	
	
	
	
	
	/**
	 * 收到群消息
	 * @Title: reBackGroupMessage 
	 * @Description: 收到群消息回包 
	 * @param xns		xns
	 * @param cmd		cmd
	 * @param msgid		消息id
	 * @param touid		目标id
	 */
	public void reBackGroupMessage(String xns, String cmd, String msgid,
			String touid, String groupid){
		
		
		// Acknowledgement for an ordinary group chat message. It builds the same packet as the
		// event acknowledgements, so xns and cmd passed by the caller are what tell the server
		// this is a chat-message receipt.
		userId = ILoginService.getIntance().getLastUserId();

		long pakageId = jni_socket_api.CreatePacket();
		if (pakageId == 0) {
			throw new SocketException(context.getString(R.string.build_send_pakage_fail));
		}

		jni_socket_api.SetCommand(pakageId, "xns", xns);
		jni_socket_api.SetCommand(pakageId, "cmd", cmd);
		jni_socket_api.SetCommand(pakageId, "fromuid", userId);
		jni_socket_api.SetCommand(pakageId, "touid", touid);
		jni_socket_api.SetCommand(pakageId, "appid", AppSystem.getInstance().getAppId());
		jni_socket_api.SetCommand(pakageId, "msgid", msgid);
		jni_socket_api.SetCommand(pakageId, "groupid", groupid);
		
		// A failed send of a chat-message receipt raises an exception rather than returning a
		// status. Callers that must keep running need to catch it.
		if (0 == jni_socket_api.SendPacket(SocketApi.getInstance(context).getObjId(), pakageId)) {
			throw new SocketException("收到群消息回包错误");
		}
		
		
	}
	
	/**
	 * 收到申请加群消息
	 * @Title: reBackApplyJoinGroupMessage 
	 * @Description: 群主收到申请入群消息回包 
	 * @param xns		xns
	 * @param cmd		cmd
	 * @param msgid		消息id
	 * @param touid		目标id
	 * @param groupid	群id
	 */
	public void reBackApplyJoinGroupMessage(String xns, String cmd, String msgid,
			String touid, String groupid){
		
		// Acknowledgement sent by the group owner on receiving a join request. "fromuid" is the
		// current user and touid is the caller-supplied target.
		userId = ILoginService.getIntance().getLastUserId();

		long pakageId = jni_socket_api.CreatePacket();
		if (pakageId == 0) {
			throw new SocketException(context.getString(R.string.build_send_pakage_fail));
		}

		jni_socket_api.SetCommand(pakageId, "xns", xns);
		jni_socket_api.SetCommand(pakageId, "cmd", cmd);
		jni_socket_api.SetCommand(pakageId, "fromuid", userId);
		jni_socket_api.SetCommand(pakageId, "touid", touid);
		jni_socket_api.SetCommand(pakageId, "appid", AppSystem.getInstance().getAppId());
		jni_socket_api.SetCommand(pakageId, "msgid", msgid);
		jni_socket_api.SetCommand(pakageId, "groupid", groupid);
		
		// A zero send result raises the join-request error.
		if (0 == jni_socket_api.SendPacket(SocketApi.getInstance(context).getObjId(), pakageId)) {
			throw new SocketException("群主收到申请入群消息回包错误");
		}
		
	}
	
	
	/**
	 * 收到申请入群审核消息
	 * @Title: reBackJoinGroupApproveMessage 
	 * @Description: 申请人收到申请入群审核消息回包 
	 * @param xns		xns
	 * @param cmd		cmd
	 * @param msgid		消息id
	 * @param touid		目标id
	 * @param groupid	群id
	 */
	public void reBackJoinGroupApproveMessage(String xns, String cmd, String msgid,
			String touid, String groupid){
		
		// Acknowledgement sent by the applicant on receiving the review result of a join request.
		userId = ILoginService.getIntance().getLastUserId();

		long pakageId = jni_socket_api.CreatePacket();
		if (pakageId == 0) {
			throw new SocketException(context.getString(R.string.build_send_pakage_fail));
		}

		jni_socket_api.SetCommand(pakageId, "xns", xns);
		jni_socket_api.SetCommand(pakageId, "cmd", cmd);
		jni_socket_api.SetCommand(pakageId, "fromuid", userId);
		jni_socket_api.SetCommand(pakageId, "touid", touid);
		jni_socket_api.SetCommand(pakageId, "appid", AppSystem.getInstance().getAppId());
		jni_socket_api.SetCommand(pakageId, "msgid", msgid);
		jni_socket_api.SetCommand(pakageId, "groupid", groupid);
		
		// Send failure is reported with the applicant-side review message.
		if (0 == jni_socket_api.SendPacket(SocketApi.getInstance(context).getObjId(), pakageId)) {
			throw new SocketException("申请人收到申请入群审核消息回包错误");
		}
		
	}
	
	
	/**
	 * 收到成员禁言消息
	 * @Title: reBackShutUpUserMessage 
	 * @Description: 收到成员禁言消息回包 
	 * @param xns		xns
	 * @param cmd		cmd
	 * @param msgid		消息id
	 * @param touid		目标id
	 * @param groupid	群id
	 */
	public void reBackShutUpUserMessage(String xns, String cmd, String msgid,
			String touid, String groupid){
		
		// Acknowledgement for a single member being muted. It follows the same sequence as the
		// other methods.
		userId = ILoginService.getIntance().getLastUserId();

		long pakageId = jni_socket_api.CreatePacket();
		if (pakageId == 0) {
			throw new SocketException(context.getString(R.string.build_send_pakage_fail));
		}

		jni_socket_api.SetCommand(pakageId, "xns", xns);
		jni_socket_api.SetCommand(pakageId, "cmd", cmd);
		jni_socket_api.SetCommand(pakageId, "fromuid", userId);
		jni_socket_api.SetCommand(pakageId, "touid", touid);
		jni_socket_api.SetCommand(pakageId, "appid", AppSystem.getInstance().getAppId());
		jni_socket_api.SetCommand(pakageId, "msgid", msgid);
		jni_socket_api.SetCommand(pakageId, "groupid", groupid);
		
		// A zero send result raises the member-mute error. Any other result ends the method with
		// the packet sent.
		if (0 == jni_socket_api.SendPacket(SocketApi.getInstance(context).getObjId(), pakageId)) {
			throw new SocketException("成员禁言回包错误");
		}
		
	}
	
}
