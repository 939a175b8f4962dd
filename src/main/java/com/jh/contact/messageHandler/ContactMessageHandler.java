/*
 * Routes each incoming socket packet by its xns and cmd fields to one of three shared handlers:
 * online-user replies, pushed contact messages and SEND_MSG replies. An online reply also stops
 * the shared countdown if it is running. A pushed message notifies the contact callback and then
 * the unread-message observer. Packets that match none of the three xns and cmd pairs are ignored.
 */
package com.jh.contact.messageHandler;

import android.text.TextUtils;

import com.jh.common.messagecenter.DefaultMessageHandler;
import com.jh.common.messagecenter.util.CountDownUtil;
import com.jh.contact.group.utils.UpdateUnReadMessageObserver;
import com.jh.socketc.jni_socket_api;

import java.io.UnsupportedEncodingException;

public class ContactMessageHandler extends DefaultMessageHandler {
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static ContactMessageHandler instance;
	private OnLineHandler onLineHandler ;
    private ContactHandler contactHandler;
    private ContactReqHandler contactReqHandler;
    private CountDownUtil countDownUtil;
	/**
	 * The constructor caches the other singletons, so they exist before the first packet arrives.
	 */
	private ContactMessageHandler() {
		onLineHandler = OnLineHandler.getInstance();
        contactHandler = ContactHandler.getInstance();
        contactReqHandler = ContactReqHandler.getInstance();
		countDownUtil = CountDownUtil.getInstance();
	}

	public static ContactMessageHandler getInstance() {
		if (instance == null) {
			instance = new ContactMessageHandler();
		}
		return instance;
	}

	@Override
	public void handleMessage(long packId) {
		String sXns = jni_socket_api.GetCommand(packId, "xns");
		String sCmd = jni_socket_api.GetCommand(packId, "cmd");
		String ret = jni_socket_api.GetCommand(packId, "ret");
		jni_socket_api.GetCommand(packId, "msgtype");
		String appId = jni_socket_api.GetCommand(packId, "appid");
		jni_socket_api.GetCommand(packId, "msgid");
		// Matching is case-insensitive. sXns and sCmd must be non-null, because the predicates
		// call equalsIgnoreCase on them directly.
		if (isOnLine(sXns, sCmd)) {
			String userids = jni_socket_api.GetCommand(packId, "userids");
			onLineHandler.process(appId, ret,userids);
			// The countdown is stopped only while it is alive. A reply that arrives with no
			// countdown running is still passed to onLineHandler first.
			if(countDownUtil!=null&&countDownUtil.isAlive()){
				countDownUtil.stopTime();
			}
		}else if(isContact(sXns, sCmd)){
            try {
                new String(jni_socket_api.GetCommand_GBK(packId, "msg"), "gbk");
                jni_socket_api.GetCommand(packId, "touid");
                jni_socket_api.GetCommand(packId, "sendtime");
                // The contact callback runs before the unread observer updates. An
                // UnsupportedEncodingException from the gbk decode above skips both.
                contactHandler.process(packId);
                UpdateUnReadMessageObserver.getManager().updateMessage();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else if(isContactReq(sXns, sCmd)){
            jni_socket_api.GetCommand(packId, "msgid");
            String req = jni_socket_api.GetCommand(packId, "ret");
            // Only a non-empty ret reaches contactReqHandler.process. A null or empty ret drops
            // the packet.
            if(!TextUtils.isEmpty(req)){
                if(req.trim().equals("1")){

                }
                contactReqHandler.process(packId);
            }
        }
	}
    /**
     * The three predicates all require XNS_CHAT_MSG and differ only in cmd, so at most one can
     * match a packet and the order of checks does not change the result.
     */
    private boolean isOnLine(String xns, String cmd){
        return cmd.equalsIgnoreCase("GET_ONLINE_USER") && xns.equalsIgnoreCase("XNS_CHAT_MSG");
    }
    private boolean isContact(String xns, String cmd){
        return xns.equalsIgnoreCase("XNS_CHAT_MSG") && cmd.equalsIgnoreCase("PUSH_MSG");
    }
    private boolean isContactReq(String xns, String cmd){
        return xns.equalsIgnoreCase("XNS_CHAT_MSG") && cmd.equalsIgnoreCase("SEND_MSG");
    }
}
