/*
 * Routes each packet the message center delivers by msgType, then acknowledges and destroys the
 * native packet as needed. Business packets become a MessagePacket through BusinessHandler and go
 * through dispatch to the application object and the component handlers. User and upgrade packets
 * are rebuilt by createPacket for their singleton handlers, and other non-status packets reach the
 * component handlers by packet id only. getHandlers builds the component handler list once, and
 * both paths share it.
 */
package com.jh.component;

import android.content.Context;

import com.jh.common.messagecenter.IMessageHandler;
import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.messagecenter.protocal.BusinessHandler;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.common.messagecenter.protocal.reflecthandler.UpdateHandler;
import com.jh.common.messagecenter.protocal.reflecthandler.UserHandler;
import com.jh.socketc.jni_socket_api;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心收到的消息包的分发：<br>
 * 业务消息(BUSI_MSG)由BusinessHandler组成消息包（并通知MessageClient的监听），再交给应用和各组件的消息处理类；<br>
 * 用户消息(USER_MSG)交给UserHandler，升级消息(UP_MSG)交给UpdateHandler；<br>
 * 状态消息(SYS_MSG)不处理；其余的按包ID交给各组件的消息处理类。<br>
 * 各组件的消息处理类配置在assets/components_app.xml中，按类名反射取其getInstance()。
 */
public class Configuration {

	private static Configuration instance;

	/**
	 * Application context, so the singleton holds no activity; dispatch also uses it as a handler
	 * when the application object implements IMessageHandler.
	 */
	private Context context;

	private List<IMessageHandler> handlers;

	private Configuration(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized Configuration getInstance(Context context) {
		// Only the first caller's context is kept; later arguments are ignored.
		if (instance == null) {
			instance = new Configuration(context);
		}
		return instance;
	}

	/**
	 * 各组件的消息处理类，第一次用到时取得
	 */
	private synchronized List<IMessageHandler> getHandlers() {
		if (handlers == null) {
			handlers = new ArrayList<IMessageHandler>();
			// Each class needs a public static no-argument getInstance that returns an
			// IMessageHandler. A failure is printed and skipped, and because the list is built
			// only once, that class is not retried.
			for (String className : Components.getMessageHandlerClasses()) {
				try {
					Class<?> clazz = Class.forName(className);
					handlers.add((IMessageHandler) clazz.getMethod("getInstance").invoke(null));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return handlers;
	}

	/**
	 * 分发一个消息包，并在处理后回执、销毁消息包
	 * 
	 * @param msgids
	 *            消息id
	 * @param msgs
	 *            消息内容，与msgids一一对应
	 * @param packId
	 *            消息包id
	 * @param reback
	 *            "1"表示需要回执
	 */
	public void handleMessage(List<String> msgids, List<List> msgs, String appId, String msgType, long packId,
			String reback, String sXns, String sCmd, String productType, String productSecondType) {
		boolean bIsBus = false;
		boolean hasNewMessage = false;
		if ("BUSI_MSG".equals(msgType)) {
			bIsBus = true;
			// BusinessHandler组成消息包并交给MessageClient的监听
			BusinessHandler busHandler = new BusinessHandler();
			busHandler.setPacketId(packId);
			MessagePacket packet = busHandler.process(msgids, msgs, appId, msgType);
			hasNewMessage = packet.getMessages().size() > 0;
			if (hasNewMessage) {
				packet.setProductType(productType);
				packet.setProductSecondType(productSecondType);
				dispatch(packet);
			}
		} else if ("USER_MSG".equalsIgnoreCase(msgType)) {
			UserHandler.getInstance().handleMessage(createPacket(msgids, msgs, appId, msgType, packId));
		} else if ("UP_MSG".equals(msgType)) {
			UpdateHandler.getInstance().handleMessage(createPacket(msgids, msgs, appId, msgType, packId));
		} else if (!"SYS_MSG".equals(msgType)) {
			for (IMessageHandler handler : getHandlers()) {
				try {
					handler.handleMessage(packId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// 有新消息的业务消息包由处理者回执；其他消息包在这里回执（需要时）并销毁
		if (!bIsBus) {
			// Any reback other than "1", including null, skips the receipt, but the packet is
			// still destroyed.
			if ("1".equalsIgnoreCase(reback)) {
				SocketApi.sendReceivePacket(packId);
			}
			jni_socket_api.DestroyPacket(packId);
		} else if (!hasNewMessage) {
			// An empty business packet is acknowledged whatever reback says.
			SocketApi.sendReceivePacket(packId);
			jni_socket_api.DestroyPacket(packId);
		}
	}

	/**
	 * 用户消息、升级消息的消息包：msgids与msgs一一对应，每条消息取列表的第一项作为消息体
	 */
	private MessagePacket createPacket(List<String> msgids, List<List> msgs, String appId, String msgType, long packId) {
		MessagePacket packet = new MessagePacket(packId, appId, msgType);
		if (msgids != null && msgs != null) {
			// Pairs ids and bodies by index up to the shorter list, so 3 ids and 2 bodies read two
			// messages; null, empty or null-headed bodies are dropped.
			for (int i = 0; i < msgids.size() && i < msgs.size(); i++) {
				List msg = msgs.get(i);
				if (msg != null && msg.size() > 0 && msg.get(0) != null) {
					packet.getMessages().add(new JHMessage(msgids.get(i), String.valueOf(msg.get(0))));
				}
			}
		}
		return packet;
	}

	/**
	 * 把业务消息包交给应用和各组件的消息处理类
	 */
	private void dispatch(MessagePacket packet) {
		// The application is served first, and each call is caught separately so one throwing
		// handler does not stop the others.
		if (context instanceof IMessageHandler) {
			try {
				((IMessageHandler) context).handleMessage(packet);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (IMessageHandler handler : getHandlers()) {
			try {
				handler.handleMessage(packet);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
