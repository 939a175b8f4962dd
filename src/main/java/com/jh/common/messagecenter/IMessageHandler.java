/*
 * Contract every message-center listener implements: one callback takes a raw packet id and one
 * takes a parsed MessagePacket. It also holds the shared extra keys and action strings used for
 * intents.
 */
package com.jh.common.messagecenter;

/**
 * 消息中心的消息回调
 * long参数为消息包对应的ID
 */
public interface IMessageHandler {
	/**
	 * Fields in an interface are implicitly public static final, even where those modifiers are
	 * not written.
	 */
	public String PACKETNAME = "PACKETNAME";
	public String JHID = "JHID";
	public String APPID = "APPID";
	public String MESSAGE = "MESSAGE";


	public String REGISTERACTION = "com.pelmedor.commonlib.Registermessage";
	public String UNREGISTERACTION = "com.jh.unregistermessage";
	public String RECEIVEMESSAGE = "com.pelmedor.commonlib.Receivemessage";

	public static final String MSG_CENTER_RECEIVER = "receiver.action.msg";
	public static final String MSG_REG_RECEIVER = "receiver.action.msg.reg";
	public static final String MSG_CANCEL_RECEIVER = "receiver.action.msg.cancel";
	public static final String MSG_BUSI_RECEIVER = "receiver.action.msg.busi";

	public static final String MESSAGE_SERVICE = "message_service";

	public void handleMessage(long packetId);
	public void handleMessage(MessagePacket packet);
}
