package com.jh.ssquare.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.messagecenter.DefaultMessageHandler;
import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.messagecenter.notification.NotifyManager;
import com.jh.common.update.UpdateNotify;
import com.jh.ssquare.cache.MyMessagesDAO;
import com.jh.ssquare.interfaces.RedPointManager;
import com.jh.ssquareinterfacecomponent.callback.IMessageHandler;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives push messages for this module: stores comments and praises, posts a status-bar
 * notification for type 3, and fans out a "new message" callback to registered listeners. A single
 * instance is shared through getInstance().
 */
public class CircleMessageHandler extends DefaultMessageHandler {
	public static final String CIRCLESNOTICEACTION = "com.jh.circlesNotice.action"; // 新动态通知标记
	public static final String CIRCLESNOTICEInfo = "com.jh.circlesNotice.new"; // 新的故事
	
	private static CircleMessageHandler messageHandler;
	private Handler handler;
	private List<IMessageHandler> messageHeaders;
	private MyMessagesDAO messagesDAO;
	/**
	 * Private so callers go through getInstance(); the DAO is bound to the application context,
	 * not to any screen.
	 */
	private CircleMessageHandler(){
		handler = new Handler(Looper.getMainLooper());
		messageHeaders = new ArrayList<IMessageHandler>();
		messagesDAO = new MyMessagesDAO(AppSystem.getInstance().getContext());
	}
	
	/**
	 * <br>功能简述: 注册新消息通知
	 * <br>功能详细描述:
	 * <br>注意:
	 */
	public void registMessage(IMessageHandler MessageHeader){
		// The list is a plain ArrayList with no locking, and the same listener can be added twice
		// and would then be called twice per message.
		this.messageHeaders.add(MessageHeader);
	}
	
	/**
	 * <br>功能简述: 注销注册消息
	 * <br>功能详细描述:
	 * <br>注意:
	 */
	public void unregistMessage(IMessageHandler MessageHeader){
		this.messageHeaders.remove(MessageHeader);
	}
	
	/**
	 * Double-checked lazy creation. The field is not volatile, so the inner null check under the
	 * class lock is what prevents two instances being built.
	 */
	public static CircleMessageHandler getInstance(){
		if(messageHandler == null){
			synchronized (CircleMessageHandler.class) {
				if(messageHandler == null){
					messageHandler = new CircleMessageHandler();
				}
			}
		}
		return messageHandler;
	}
	
	public void handleMessage(MessagePacket message) {
		for (JHMessage mes : message.getMessages()) {
			JSONObject object = null;
			try {
				// Content that is not valid JSON is logged and that message skipped; the loop
				// continues with the rest of the packet.
				object = new JSONObject(mes.getContent());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (object != null) {
				try {
					// The JSONObject above only validates; the actual fields come from this Gson
					// parse of the same string.
					CommentMessage commentMessage = GsonUtil.parseMessage(mes.getContent(), CommentMessage.class);
					// Type 1 matches CommentMessage.Comment, 2 Support and 3 Coupon. Any other
					// value is neither stored nor notified, but still bumps the red point below.
					if (commentMessage.getMessageTypeEnum() == 1) {
						messagesDAO.insertComments(commentMessage, ContextDTO.getCurrentUserId());
				 	} else if (commentMessage.getMessageTypeEnum() == 2) {
						messagesDAO.insertPraises(commentMessage, ContextDTO.getCurrentUserId());
				 	} else if(commentMessage.getMessageTypeEnum() == 3){
					   sendNotifcation(AppSystem.getInstance().getContext(), commentMessage);
				 	}
					// Red point and listener callbacks happen only when at least one listener is
					// registered, so with none the unread count is not incremented.
					if (commentMessage.getMessageTypeEnum() != 3 && messageHeaders != null && messageHeaders.size() > 0) {
						RedPointManager.getInstance().updateExistStatus(true);
						// Count grows by one per qualifying message, e.g. three comments in one
						// packet raise it by 3.
						RedPointManager.getInstance().setMessageCount(RedPointManager.getInstance().getMessageCount() + 1);
						for (IMessageHandler messageHeader : messageHeaders) {
							messageHeader.hasNewMessage();
						}
					}
				} catch (GsonUtil.JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Builds a custom notification view showing user name, app name and the HH:mm time of the
	 * message.
	 */
	private void sendNotifcation(Context context, CommentMessage commentMessage) {
		// This buffer is assembled but not used further in this method.
		StringBuffer buffer = new StringBuffer();
		buffer.append("noticeId=");
		buffer.append(commentMessage.getId());
		buffer.append("noticeName=");
		buffer.append(commentMessage.getAppName());
		buffer.append("noticeTime=");
		buffer.append(commentMessage.getCometTime());
		ApplicationInfo application = context.getApplicationInfo();
	     SimpleDateFormat formater = new SimpleDateFormat("HH:mm", Locale.CHINA);

		String noticeTitle = commentMessage.getUserName();
		String noticeContent = commentMessage.getAppName();
		// Throws if the message carries no time, since getCometTime() is dereferenced directly.
		String noticeTime = formater.format(new Date(commentMessage.getCometTime().getTime()));
		RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.ssquare_message_notice_layout);
		contentView.setImageViewBitmap(R.id.message_newstory_icon, 		   
		UpdateNotify.toBitmap(application.loadIcon(context.getPackageManager())));
		contentView.setTextViewText(R.id.message_newstory_title, noticeTitle);
		contentView.setTextViewText(R.id.message_newstory_content, noticeContent);
		contentView.setTextViewText(R.id.message_newstory_time, noticeTime);

		Intent intent = getNewNoticeIntent(commentMessage);
		// 处理手机状态栏通知
		SharedPreferences mSharePreferences = PreferenceManager.getDefaultSharedPreferences(AppSystem.getInstance().getContext());
		// Sound and vibration both default to on when the user has never set the switches.
		boolean hasSound = mSharePreferences.getBoolean("switcher_newmes_tones", true);
		boolean hasVibrate = mSharePreferences.getBoolean("switcher_newmes_shake", true);
		// 设置是否通知声音
		NotifyManager.getManager().setHasSound(hasSound);
		// 设置是否震动
		NotifyManager.getManager().setHasVibrate(hasVibrate);
		// Truncating the millisecond clock to int gives a near-unique id per notification, so
		// successive notices do not replace each other.
		int notifyId = (int)System.currentTimeMillis();
		NotifyManager.getManager().notifyMessageToBroadcastReceiver(noticeContent, context.getApplicationInfo().icon,  noticeTitle, noticeContent, intent,notifyId,notifyId, contentView);
	}
	
	/**
	 * <br>功能简述: 构造新通知的intent
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param message
	 * @return
	 */
	public Intent getNewNoticeIntent(CommentMessage message){
		Intent intent = new Intent();
		// The action is prefixed with the package name so only this app's receiver matches it;
		// setPackage below restricts delivery the same way.
		intent.setAction(AppSystem.getInstance().getPackageName() + CIRCLESNOTICEACTION);
		intent.setPackage(AppSystem.getInstance().getPackageName());
		intent.putExtra(CIRCLESNOTICEInfo, message);
		return intent;
	}
}
