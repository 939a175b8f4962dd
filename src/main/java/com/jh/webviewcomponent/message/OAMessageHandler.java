/*
 * Turns pushed OA messages into system notifications whose tap sends the message URL back into the
 * app as a broadcast. Both handleMessage entries parse the payload into an OAMessageDTO and keep
 * only the approve, task and calendar types. They pass the DTO to sendNotifcation, which fills a
 * custom RemoteViews layout with the app icon, label and title. getNewNoticeIntent builds the
 * broadcast that OAMessageReceiver listens for, so the action and extra key here must match what
 * the receiver registers. One shared instance is reached through getInstance.
 */
package com.jh.webviewcomponent.message;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.jh.common.app.application.AppSystem;
import com.jh.common.messagecenter.IMessageHandler;
import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.messagecenter.notification.NotifyManager;
import com.jh.common.update.UpdateNotify;
import com.jh.socketc.jni_socket_api;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OAMessageHandler implements IMessageHandler
{
	private Handler handler = new Handler(Looper.getMainLooper());
	private static OAMessageHandler messageHandler;

	// 获取单例
	public static OAMessageHandler getInstance()
	{
		// Checked twice: the outer test skips locking once the instance exists, and the inner one
		// keeps two threads that both saw null from each building an instance.
		if (messageHandler == null)
		{
			synchronized (OAMessageHandler.class)
			{
				if (messageHandler == null)
					messageHandler = new OAMessageHandler();
			}

		}
		return messageHandler;
	}

	@Override
	public void handleMessage(long packet)
	{
		try
		{
			String xns = jni_socket_api.GetCommand(packet, "xns");
			String cmd = jni_socket_api.GetCommand(packet, "cmd");

			// Only PUBLIC_MSG commands in the XNS_CLIENT_MSG namespace become notifications; any
			// other packet is dropped, and any exception, such as a failed decode or parse, is
			// swallowed by the empty catch below.
			if (cmd.equals("PUBLIC_MSG") && xns.equals("XNS_CLIENT_MSG"))
			{
				// The msg field is read as raw bytes and decoded as GBK before the JSON parse.
				byte[] bkey = jni_socket_api.GetCommand_GBK(packet, "msg");
				String key = new String(bkey, "gbk");
				OAMessageDTO messageDTO = GsonUtil.parseMessage(key,
						OAMessageDTO.class);
				// Only the approve comparison trims, so " approve" passes while " task" is
				// skipped.
				if (messageDTO.getMsgType().trim().equals("approve")
						|| messageDTO.getMsgType().equals("task")
						|| messageDTO.getMsgType().equals("calendar")) {
					// The title gets a type label prefix only on this path; the MessagePacket path
					// below sends the title unchanged.
					if (messageDTO.getMsgType().trim().equals("approve")) {
						messageDTO.setTitle("流程:" + messageDTO.getTitle());
					} else if (messageDTO.getMsgType().equals("task")) {
						messageDTO.setTitle("任务:" + messageDTO.getTitle());
					} else {
						messageDTO.setTitle("日程:" + messageDTO.getTitle());
					}
					sendNotifcation(AppSystem.getInstance().getContext(), messageDTO);
				}
			}
		} catch (Exception e)
		{
		}
	}

	@Override
	public void handleMessage(MessagePacket message)
	{
		for (JHMessage msg : message.getMessages())
		{
			JSONObject json = null;
			try
			{
				json = new JSONObject(msg.getContent());
			} catch (JSONException e)
			{
				e.printStackTrace();
			}

			// Content that is not JSON leaves json null, and JSON without a msgType key is
			// skipped, so only typed payloads reach the Gson parse.
			if (json != null && json.has("msgType"))
			{
				OAMessageDTO messageDTO;
				try
				{
					messageDTO = GsonUtil.parseMessage(msg.getContent(),
							OAMessageDTO.class);
					if (messageDTO.getMsgType().trim().equals("approve")
							|| messageDTO.getMsgType().equals("task")
							|| messageDTO.getMsgType().equals("calendar")) {
						sendNotifcation(AppSystem.getInstance().getContext(), messageDTO);
					} else {
						continue;
					}
				} catch (GsonUtil.JSONException e)
				{
					e.printStackTrace();
				}

			} else
			{
				continue;
			}
		}

	}

	private void sendNotifcation(Context context, OAMessageDTO oaMessageDTO)
	{
		ApplicationInfo appInfo = context.getApplicationInfo();

		String appName = appInfo.loadLabel(context.getPackageManager())
				.toString();
		String noticeContent = oaMessageDTO.getTitle();

		RemoteViews remoteView = new RemoteViews(context.getPackageName(),
				R.layout.oa_message_notice_layout);
		Bitmap icon = UpdateNotify.toBitmap(appInfo.loadIcon(context
				.getPackageManager()));
		remoteView.setImageViewBitmap(R.id.message_oa_icon, icon);
		remoteView.setTextViewText(R.id.message_oa_title, appName);
		remoteView.setTextViewText(R.id.message_oa_content, noticeContent);
		Intent intent = getNewNoticeIntent(oaMessageDTO.getUrl());

		NotifyManager.getManager().setHasSound(true);
		NotifyManager.getManager().setHasVibrate(true);
		// Truncating the current millisecond time to int gives each notification its own id, so a
		// new one does not replace an earlier one; the same value is passed for both id arguments.
		int notifyId = (int) System.currentTimeMillis();
		NotifyManager.getManager().notifyMessageToBroadcastReceiver(
				noticeContent, context.getApplicationInfo().icon, noticeContent, noticeContent,
				intent, notifyId, notifyId, remoteView);
	}

	public static final String OANOTICEACTION = "com.jh.oaNotice.action";
	public static final String OANOTICEInfo = "com.jh.oaNotice.new";

	public Intent getNewNoticeIntent(String oaMessageUrl)
	{
		Intent noteintent = new Intent();
		// The action is the package name followed by the constant, e.g. "com.example.app" gives
		// "com.example.appcom.jh.oaNotice.action", which is the string OAMessageReceiver
		// registers; setPackage limits delivery to this app.
		noteintent.setAction(AppSystem.getInstance().getPackageName()
				+ OANOTICEACTION);
		noteintent.setPackage(AppSystem.getInstance().getPackageName());
		noteintent.putExtra(OANOTICEInfo, oaMessageUrl);
		return noteintent;

	}

}
