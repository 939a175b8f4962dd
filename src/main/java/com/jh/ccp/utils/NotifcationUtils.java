/*
 * Builds and posts status-bar notifications for chat messages, offline message batches and company
 * messages, and adds helpers that attach an empty-list placeholder to a list. One shared instance
 * holds the NotificationManager and the DAOs. Each show method cancels its earlier notification,
 * reads unread counts from SummaryDao, and picks a title, text and large icon. It then calls
 * createNotification, which fills the shared notification field that the same method posts right
 * after. Chat notifications share one id and company notifications another, so each kind shows at
 * most one entry, which is replaced on every message.
 */
package com.jh.ccp.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.jh.ccp.activity.ChatActivity;
import com.jh.ccp.bean.GroupInfoDTO;
import com.jh.ccp.bean.MessageSummary;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.GroupDao;
import com.jh.ccp.dao.SummaryDao;
import com.jh.ccp.dao.UserInfoDao;
import com.jh.ccp.message.CCPMessageHandler;
import com.jh.ccp.plug_in.PlatformPlug_in;
import com.jh.common.app.util.CommonUtils;
import com.jh.platformComponentInterface.model.MessageItemModel;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通知栏的消息管理显示工具
 * 
 * 
 */
public class NotifcationUtils {

	/**
	 * Filled by createNotification or createNotificationSystem and posted by the calling show
	 * method immediately afterwards, so building and posting must stay in that order.
	 */
	private Notification notification;
	private NotificationManager manager;
	private Context context;
	/**
	 * Layout resource ids are used here only as distinct integer notification ids; both chat
	 * methods post and cancel under this one.
	 */
	private int notifcationId = R.layout.notifcation_layout;
	private int shreId = R.layout.abs__action_bar_home;
	/**
	 * Id for application notices: clearApplyMessage cancels it, and createNotificationSystem also
	 * uses it as the layout for its RemoteViews.
	 */
	private int applyOrgId = R.layout.notifcation_layout_apply;
	private static NotifcationUtils instance;
	private GroupDao groupDao;
	private UserInfoDao userDao;
	String temp;
	/**
	 * Set by each show method before createNotification runs, which reads it to look up the user's
	 * notification-time, tone and vibration settings.
	 */
	private String ownerid;
	private String tickerText;
	/**
	 * Id under which both company-message methods post and cancel.
	 */
	private int companyId = R.layout.ccp_view_message_layout;

	private NotifcationUtils(Context context) {
		this.context = context;
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		groupDao = GroupDao.getInstance(context);
		userDao = UserInfoDao.getInstance(context);
		// Loads emoji data up front so the getEmojiText calls in the show methods can convert
		// message content.
		EmojiUtil.getInstace().getEmojiDatas(context);
	}

	/**
	 * Lazily creates the single instance; the context from the first call is kept for the
	 * instance's whole life and contexts passed later are ignored.
	 */
	public static synchronized NotifcationUtils getInstance(Context context) {
		if (instance == null) {
			instance = new NotifcationUtils(context);
		}
		return instance;
	}

	public void showNotifcation(MessageSummary summary) {
		// Removes the current chat notification; the new one is posted under the same id at the
		// end.
		manager.cancel(notifcationId);

		String time = TimeUtils.formatDateTime(summary.getMessageDate(),
				context);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon);
		String name = "";
		String chatid = summary.getChatid();
		ownerid = CCPMessageHandler.getInstance().getCurrentUserId();
		// Counts read from the database are treated as not yet including this message, so one is
		// added for its chat, e.g. stored {A:2, B:1} with a new message in A becomes {A:3, B:1}.
		HashMap<String, Integer> map = SummaryDao.getInstance(context)
				.findUnReadSummary(ownerid);
		if (map.containsKey(chatid)) {
			int count = map.get(chatid);
			map.put(chatid, count + 1);
		} else {
			map.put(chatid, 1);
		}
		int chattype = summary.getChattype();
		// Chat id and type travel as extras so ChatActivity can open that conversation when the
		// notification is tapped.
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("chatId", chatid);
		intent.putExtra("chatType", chattype);
		// chat type 0 is a group chat
		if (chattype == 0) {
			GroupInfoDTO group = groupDao.findGroup(ownerid, chatid);
			if (group != null) {
				name = group.getGroupName();
				String member = group.getMembers();
				bitmap = showGroupHeader(member);
			}
		} else {
			UserInfoDTO user = userDao.getUserInfo(chatid);
			if (user != null) {
				name = user.getName();
				String url = user.getHeaderIcon();
				bitmap = showUserHeader(url, chatid);
			}
		}
		// Falls back to the app name when the group or user is not stored locally or has no name.
		if (TextUtils.isEmpty(name)) {
			name = context.getString(R.string.app_name);
		}
		int size = map.size();
		String title;
		String message;
		// Unread messages in several chats collapse into one summary, e.g. {A:3, B:1} gives size 2
		// and count 4; the title is the app name plus the n-messages text, and the app icon
		// replaces any avatar.
		if (size > 1) {
			int count = 0;
			for (String key : map.keySet()) {
				count += map.get(key);
			}
			tickerText = String.format(
					context.getString(R.string.str_recive_n_message), count);
			title = context.getString(R.string.app_name) + tickerText;
			message = format(R.string.str_recive_n_user_message, size, count);
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon);
		} else {
			int count = map.get(chatid);
			// Several unread messages in one chat show only their count, with the chat name as
			// title.
			if (count > 1) {
				title = name;
				message = format(R.string.str_recive_n_message, count);
			} else {
				tickerText = context
						.getString(R.string.str_recive_1_message);
				title = name + tickerText;
				int filetype = summary.getFiletype();
				String content = summary.getContent();
				String fromid = summary.getFromid();
				String fromname = "";
				// In a group chat the sender's name is prefixed as "name:" unless the sender id is
				// empty, equals the chat id, or has no stored name.
				if (chattype == 0
						&& !TextUtils.isEmpty(fromid) && !fromid.equals(chatid)) {
					UserInfoDTO user = userDao.getUserInfo(fromid);
					if (user != null) {
						fromname = user.getName();
						if (!TextUtils.isEmpty(fromname)) {
							fromname += ":";
						}
					}
				}
				// file type 0 is plain text, 7 also carries emoji text
				if (filetype == 0) {
					content = EmojiUtil.getInstace().getEmojiText(context,
							content);
				} else {
					// Other file types are turned into a type label by StringUtils.
					content = StringUtils.fileTypeFormat(context, filetype,
							content);
					if (7 == filetype) {
						content = EmojiUtil.getInstace().getEmojiText(context,
								content);
					}
				}
				message = fromname + content;
			}
		}
		// The ticker always announces one message from the chat name, even when the title shows a
		// count or summary.
		String nameOneMessage = 
					name + context.getString(R.string.str_recive_1_message);
		createNotification(intent, nameOneMessage, time, title, message, bitmap);
		manager.notify(notifcationId, notification);
	}
	
	/**
	 * Follows the same flow as showNotifcation, but for a batch that arrived while offline. The
	 * batch's own count is added to the stored unread count instead of one, e.g. stored 2 plus a
	 * batch of 5 gives 7.
	 */
	public void showOfflineNotifcation(MessageSummary summary) {
		manager.cancel(notifcationId);

		String time = TimeUtils.formatDateTime(summary.getMessageDate(),
				context);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon);
		String name = "";
		String chatid = summary.getChatid();
		ownerid = CCPMessageHandler.getInstance().getCurrentUserId();
		HashMap<String, Integer> map = SummaryDao.getInstance(context)
				.findUnReadSummary(ownerid);
		if (map.containsKey(chatid)) {
			int count = map.get(chatid);
			map.put(chatid, count + summary.getCount());
		} else {
			map.put(chatid, summary.getCount());
		}
		int chattype = summary.getChattype();
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("chatId", chatid);
		intent.putExtra("chatType", chattype);
		// Extra that lets the opened activity tell that the tap came from an offline-message
		// notification.
		intent.putExtra("NotifcationUtils", "NotifcationUtils");
		if (chattype == 0) {
			GroupInfoDTO group = groupDao.findGroup(ownerid, chatid);
			if (group != null) {
				name = group.getGroupName();
				String member = group.getMembers();
				bitmap = showGroupHeader(member);
			}
		} else {
			UserInfoDTO user = userDao.getUserInfo(chatid);
			if (user != null) {
				name = user.getName();
				String url = user.getHeaderIcon();
				bitmap = showUserHeader(url, chatid);
			}
		}
		if (TextUtils.isEmpty(name)) {
			name = context.getString(R.string.app_name);
		}
		int size = map.size();
		String title;
		String message;
		if (size > 1) {
			int count = 0;
			for (String key : map.keySet()) {
				count += map.get(key);
			}
			tickerText = String.format(
					context.getString(R.string.str_recive_n_message), count);
			title = context.getString(R.string.app_name) + tickerText;
			message = format(R.string.str_recive_n_user_message, size, count);
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon);
		} else {
			int count = map.get(chatid);
			if (count > 1) {
				title = name;
				message = format(R.string.str_recive_n_message, count);
			} else {
				tickerText = context
						.getString(R.string.str_recive_1_message);
				title = name + tickerText;
				int filetype = summary.getFiletype();
				String content = summary.getContent();
				String fromid = summary.getFromid();
				String fromname = "";
				if (chattype == 0
						&& !TextUtils.isEmpty(fromid) && !fromid.equals(chatid)) {
					UserInfoDTO user = userDao.getUserInfo(fromid);
					if (user != null) {
						fromname = user.getName();
						if (!TextUtils.isEmpty(fromname)) {
							fromname += ":";
						}
					}
				}
				if (filetype == 0) {
					content = EmojiUtil.getInstace().getEmojiText(context,
							content);
				} else {
					content = StringUtils.fileTypeFormat(context, filetype,
							content);
					if (7 == filetype) {
						content = EmojiUtil.getInstace().getEmojiText(context,
								content);
					}
				}
				message = fromname + content;
			}
		}
		
		String nameOneMessage = name
					+ context.getString(R.string.str_recive_1_message);
		createNotification(intent, nameOneMessage, time, title, message, bitmap);
		manager.notify(notifcationId, notification);
	}

	public void clearApplyMessage() {
		// Removes the application notice posted under applyOrgId.
		manager.cancel(applyOrgId);
	}
	
	/**
	 * Posts a company message under companyId; a tap opens the platform's main activity rather
	 * than a chat.
	 */
	public void showNotifcation(MessageItemModel itemModel) {
		manager.cancel(companyId);
		String message = "";

		String time = TimeUtils.formatDateTime(itemModel.getSendtime(),
				context);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon);
		// Fixed key used both to look up the company unread count and as the chat id extra in the
		// intent.
		String chatid = "0z0z0z0z0z0z0z0z0zz0z0z0z";
		ownerid = CCPMessageHandler.getInstance().getCurrentUserId();
		HashMap<String, Integer> map = SummaryDao.getInstance(context)
				.findCompanyUnReadSummary(ownerid);
		// A stored count is kept unchanged, and a missing one becomes 1, so the map.get below
		// never unboxes null.
		if (map.containsKey(chatid)) {
			int count = map.get(chatid);
			map.put(chatid, count);
		} else {
			map.put(chatid, 1);
		}

		// Logo name and url are stored per organisation user and serve as the intent extras, the
		// title and the large icon.
		String logoName = StoreUtils.getInstance().getLogoName(context,
				OrgUserInfoDTO.getInstance().getUserId());
		String logoUrl = StoreUtils.getInstance().getLogoUrl(context,OrgUserInfoDTO.getInstance().getUserId());
		Class cls = PlatformPlug_in.getInstance().getMainActivityClass();
		Intent intent = new Intent(context, cls);
		intent.putExtra("logo_name", logoName);
		intent.putExtra("logo_url", logoUrl);
		intent.putExtra("notify_ownerId", ownerid);
		intent.putExtra("notify_chatId", chatid);
		intent.putExtra("isNotify", true);
		// The logo image is loaded only when a url is stored; otherwise the app icon stays.
		if (!TextUtils.isEmpty(logoUrl)) {
			bitmap = showUserHeader(logoUrl, chatid);
		}

		if (TextUtils.isEmpty(logoName)) {
			logoName = context.getString(R.string.app_name);
		}
		String title;
		int count = map.get(chatid);
		if (count > 1) {
			title = logoName;
			message = format(R.string.str_recive_n_message, count);
		} else {
			tickerText = context.getString(R.string.str_recive_1_message);
			title = logoName + tickerText;

			// Message types map to text: 0 the title, 1 the description, 2 the content with emoji
			// converted, 3 a voice label, 4 an image label and 5 a video label. Any other type
			// leaves the text empty.
			if(itemModel.getMsgType() == 0){
				message = itemModel.getTitle();
			}else if(itemModel.getMsgType() == 1){
				message = itemModel.getDescription();
			}else if(itemModel.getMsgType() == 2){
				String content = itemModel.getContent();
				message = EmojiUtil.getInstace().getEmojiText(context,
						content);
			}else if(itemModel.getMsgType() == 4){
				message = "[图片]";
			}else if(itemModel.getMsgType() == 5){
				message = "[视频]";
			}else if(itemModel.getMsgType() == 3){
				message = "[语音]";
			}
			
		}

		String nameOneMessage = logoName
				+ context.getString(R.string.str_recive_1_message);
		createNotification(intent, nameOneMessage, time, title, message, bitmap);
		manager.notify(companyId, notification);
	}
	
	/**
	 * Same as the company showNotifcation, except the count shown comes from the caller's size
	 * argument rather than from the map read from the database.
	 */
	public void showNotifcation2(MessageItemModel itemModel,int size) {
		manager.cancel(companyId);
		String message = "";

		String time = TimeUtils.formatDateTime(itemModel.getSendtime(),
				context);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon);
		String chatid = "0z0z0z0z0z0z0z0z0zz0z0z0z";
		ownerid = CCPMessageHandler.getInstance().getCurrentUserId();
		HashMap<String, Integer> map = SummaryDao.getInstance(context)
				.findCompanyUnReadSummary(ownerid);
		if (map.containsKey(chatid)) {
			int count = map.get(chatid);
			map.put(chatid, count);
		} else {
			map.put(chatid, 1);
		}

		String logoName = StoreUtils.getInstance().getLogoName(context,
				OrgUserInfoDTO.getInstance().getUserId());
		String logoUrl = StoreUtils.getInstance().getLogoUrl(context,OrgUserInfoDTO.getInstance().getUserId());
		Class cls = PlatformPlug_in.getInstance().getMainActivityClass();
		Intent intent = new Intent(context, cls);
		intent.putExtra("logo_name", logoName);
		intent.putExtra("logo_url", logoUrl);
		intent.putExtra("isNotify", true);
		intent.putExtra("notify_ownerId", ownerid);
		intent.putExtra("notify_chatId", chatid);
		if (!TextUtils.isEmpty(logoUrl)) {
			bitmap = showUserHeader(logoUrl, chatid);
		}

		if (TextUtils.isEmpty(logoName)) {
			logoName = context.getString(R.string.app_name);
		}
		String title;
		int count = size;
		if (count > 1) {
			title = logoName;
			message = format(R.string.str_recive_n_message, count);
		} else {
			tickerText = context.getString(R.string.str_recive_1_message);
			title = logoName + tickerText;

			if(itemModel.getMsgType() == 0){
				message = itemModel.getTitle();
			}else if(itemModel.getMsgType() == 1){
				message = itemModel.getDescription();
			}else if(itemModel.getMsgType() == 2){
				String content = itemModel.getContent();
				message = EmojiUtil.getInstace().getEmojiText(context,
						content);
			}else if(itemModel.getMsgType() == 4){
				message = "[图片]";
			}else if(itemModel.getMsgType() == 5){
				message = "[视频]";
			}else if(itemModel.getMsgType() == 3){
				message = "[语音]";
			}
			
		}

		String nameOneMessage = logoName
				+ context.getString(R.string.str_recive_1_message);
		createNotification(intent, nameOneMessage, time, title, message, bitmap);
		manager.notify(companyId, notification);
	}
	
	/**
	 * Builds the notification with the big-text style so long messages can expand, plus a tap
	 * intent and green blinking light; sound and vibration depend on the owner's stored settings.
	 */
	private void createNotification(Intent intent, String nameOneMessage,
			String time, String title, String message, Bitmap bitmap) {

		  // Request code 0 with FLAG_UPDATE_CURRENT means intents for the same activity share one
		  // pending intent, and its extras are replaced by the newest call, so a tap opens the
		  // latest target.
		  PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
		  intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		style.bigText(message);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.icon)
		.setLargeIcon(bitmap)
		.setContentIntent(contentIntent)
		.setContentTitle(title)
		.setStyle(style);
		
		notification = builder.build();
		
		 // Assigning flags outright drops any flags the builder set, before the light and
		 // auto-cancel bits are added.
		 notification.flags = Notification.FLAG_SHOW_LIGHTS;
		 notification.ledARGB = Color.GREEN;// 灯光颜色
		 notification.ledOnMS = 100;// 闪光时间，毫秒
		 notification.ledOffMS = 2000;
		 notification.flags |= Notification.FLAG_AUTO_CANCEL; // 通知后自动删除通知
		
		 // Sound and vibration are added only when isInNotificationTime is false, and each is
		 // added only if its own per-owner setting is on.
		 if (!StoreUtils.getInstance().isInNotificationTime(context, ownerid)) {
		 if (StoreUtils.getInstance().isPromptTone(context, ownerid))
		 notification.defaults |= Notification.DEFAULT_SOUND;// 系统默认提示音
		 if (StoreUtils.getInstance().isShake(context,ownerid))
		 notification.defaults |= Notification.DEFAULT_VIBRATE; // 系统默认震动
		 }
		// Ticker and timestamp are set on the built object, after builder.build().
		notification.tickerText = nameOneMessage;
		notification.when = System.currentTimeMillis();
	}
	
	/**
	 * Builds an old-style notification whose content is the applyOrgId layout, filled through
	 * RemoteViews; tag 1 labels it an application notice and any other tag a review notice.
	 */
	private void createNotificationSystem(Intent intent, String nameOneMessage,
			String time, String title, String message, Bitmap bitmap, int tag) {
		 notification = new Notification();
		 notification.icon = R.drawable.icon;
		 notification.contentView = new RemoteViews(context.getPackageName(),applyOrgId);
		 notification.flags = Notification.FLAG_SHOW_LIGHTS;
		 notification.ledARGB = Color.GREEN;// 灯光颜色
		 notification.ledOnMS = 100;// 闪光时间，毫秒
		 notification.ledOffMS = 2000;
		 notification.flags |= Notification.FLAG_AUTO_CANCEL; // 通知后自动删除通知
		
		 if (!StoreUtils.getInstance().isInNotificationTime(context, ownerid)) {
			 if (StoreUtils.getInstance().isPromptTone(context, ownerid))
				 notification.defaults |= Notification.DEFAULT_SOUND;// 系统默认提示音
			 if (StoreUtils.getInstance().isShake(context, ownerid))
				 notification.defaults |= Notification.DEFAULT_VIBRATE; // 系统默认震动
		 }
		
		 // Without an intent the notification has no tap action.
		 if (intent != null) {
			 PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					 intent, PendingIntent.FLAG_UPDATE_CURRENT);
			 notification.contentIntent = contentIntent;
		 }
		 notification.tickerText = nameOneMessage;
		 notification.when = System.currentTimeMillis();
		 notification.contentView.setTextViewText(R.id.iv_time, time);
		 notification.contentView.setTextViewText(R.id.iv_title, title);
		 notification.contentView.setTextViewText(R.id.tv_message, message);
		 notification.contentView.setImageViewBitmap(R.id.iv_header, bitmap);
		 if(1 == tag){
			 notification.contentView.setTextViewText(R.id.tv_message_type, "申请通知");
		 }else{
			 notification.contentView.setTextViewText(R.id.tv_message_type, "审核通知");
		 }
	}

	/**
	 * Parses the member string as a JSON list of ids and asks ImageLoader for a composite group
	 * image; empty members, a null result or any exception fall back to the app icon.
	 */
	private Bitmap showGroupHeader(String member) {
		Bitmap bitmap = null;
		try {
			if (!TextUtils.isEmpty(member)) {
				ArrayList<String> ids = StringUtils.json2List(member);
				bitmap = ImageLoader.getInstance(context).getGroupHeader(ids);
			}
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.icon);
			}
		} catch (Exception e) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon);
		}
		return bitmap;
	}

	private Bitmap showUserHeader(String url, String chatid) {
		Bitmap bitmap = null;
		try {
			if (!TextUtils.isEmpty(url)) {
				// The avatar is requested as a 48dp square, converted to pixels for the current
				// screen density.
				int px = CommonUtils.dp2px(context, 48f);
				bitmap = ImageLoader.getInstance(context).getBitmap(url, px, px);
			}
		} catch (Exception e) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon);
		}
		// An empty url or a null result from the loader also falls back to the app icon.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon);
		}
		return bitmap;
	}

	public void clear(String userid) {
		// Cancels every notification of this app; the user id is not used.
		manager.cancelAll();
	}

	public void clear() {
		manager.cancelAll();
	}

	/**
	 * Formats a string resource with the arguments, e.g. str_recive_n_user_message with size 2 and
	 * count 4.
	 */
	public String format(int resId, Object... args) {
		return String.format(context.getString(resId), args);
	}

	/** 设置没有数据时显示的内容 */
	public static void setNoDataView(Context context, AbsListView absListView, View.OnClickListener listener) {
		// Uses the default no-data text and shows the icon.
		setNoDataView(context,absListView,context.getString(R.string.str_no_data),listener);
	}
	
	public static void setNoDataView(Context context, AbsListView absListView,String str, View.OnClickListener listener) {
		setNoDataView(context,absListView,str,true,listener);
	}
	
	/**
	 * Inflates the placeholder, adds it to the list's parent and registers it as the list's empty
	 * view. The parent must be a ViewGroup, and each call adds one more placeholder.
	 */
	public static void setNoDataView(Context context, AbsListView absListView,String str,boolean icon, View.OnClickListener listener) {
		RelativeLayout emptyView = (RelativeLayout) View.inflate(context,R.layout.view_no_data, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView tvHint = (TextView) emptyView.findViewById(R.id.tv_no_data_hint);
		ImageView ivIcon = (ImageView)emptyView.findViewById(R.id.iv_no_data_icon);
		if (!icon) {
			ivIcon.setVisibility(View.GONE);
		}
		
		// Only null is replaced by the default text; an empty string is shown as it is.
		if (str == null) {
			str = context.getString(R.string.str_no_data);
		}
		SpannableStringBuilder ssb=new SpannableStringBuilder(str);  
		tvHint.setText(ssb);
		if (null != listener) {
			emptyView.setOnClickListener(listener);
		}
		ViewGroup viewGroup = (ViewGroup) absListView.getParent();
		viewGroup.addView(emptyView);
		absListView.setEmptyView(emptyView);
	}

	/**
	 * Same as setNoDataView, but returns the hint TextView so the caller can change the text
	 * later.
	 */
	public static TextView setNoDataViewReturn(Context context, AbsListView absListView,String str,boolean icon, View.OnClickListener listener) {
		RelativeLayout emptyView = (RelativeLayout) View.inflate(context,R.layout.view_no_data, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView tvHint = (TextView) emptyView.findViewById(R.id.tv_no_data_hint);
		ImageView ivIcon = (ImageView)emptyView.findViewById(R.id.iv_no_data_icon);
		if (!icon) {
			ivIcon.setVisibility(View.GONE);
		}
		
		if (str == null) {
			str = context.getString(R.string.str_no_data);
		}
		SpannableStringBuilder ssb=new SpannableStringBuilder(str);  
		tvHint.setText(ssb);
		if (null != listener) {
			emptyView.setOnClickListener(listener);
		}
		ViewGroup viewGroup = (ViewGroup) absListView.getParent();
		viewGroup.addView(emptyView);
		absListView.setEmptyView(emptyView);
		return  tvHint;
	}
}
