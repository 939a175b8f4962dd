/*
 * Shows one system notification for incoming chat messages. A single shared instance keeps the
 * first Context it is given and the NotificationManager. Each show call cancels the previous
 * notification and reads the owner's unread total from PlatformPlug_in. It then looks up the
 * company name and logo for the registered app and builds an intent that opens the main activity
 * with those values. The text is either an unread count or a preview of the one message, and
 * createNotification builds the result, which is posted under a single fixed id.
 */
package com.jh.news.company.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.jh.common.app.util.CommonUtils;
import com.jh.news.limit.util.LimitInfoSpUtil;
import com.jh.platformComponentInterface.model.MessageItemModel;
import com.pelmedor.commonlib.R;
import com.norvinor.PlatformPlug_in;

public class NotifcationUtils {
	
	private NotificationManager manager;
	private Context context;
	private String tickerText;
	private static NotifcationUtils instance;
	private Notification notification;
	/**
	 * A layout resource id reused as the notification id, so each call replaces the same
	 * notification through cancel and notify.
	 */
	private int companyId = R.layout.view_message_layout;
	/**
	 * Unread total of the owner as the summary reported it on the last call.
	 */
	public static int count = 0;
	/**
	 * Owner of the last message shown; overwritten on each call.
	 */
	private String ownerid;
	
	private NotifcationUtils(Context context){
		this.context = context;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * Synchronized lazy creation. Later calls ignore their context argument, so the instance keeps
	 * the first one passed in.
	 */
	public synchronized static NotifcationUtils getInstance(Context context){
		if (instance == null) {
			instance = new NotifcationUtils(context);
		}
		return instance;
	}
	

	public void showNotifcation(MessageItemModel itemModel) {
		manager.cancel(companyId);
		String nameOneMessage = "";
		String descrition = "";
		String companyName = "";
		String formTime = TimeUtils.formatDateTime(itemModel.getSendtime(), context);
		
		// The launcher icon stays the large icon unless a logo URL is stored.
		Bitmap LargehHeader = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.ic_launcher);
		String company_id = "0z0z0z0z0z0z0z0z0zz0z0z0z";
		ownerid = itemModel.getOwnerId();
		
		// The owner's unread total decides below between the count text and the single-message
		// preview.
		int findcount = PlatformPlug_in.getInstance()
				.findCompanyUnReadSummary(ownerid);
		// The summary already counts every unread message of the owner.
		count = findcount;

		// Name and logo are stored per registered app id. Both go into the intent before the
		// empty-name fallback, so the logo_name extra can be empty while the title uses app_name.
		String company_name = LimitInfoSpUtil.getInstance(context).getLogoName(
				context, PlatformPlug_in.getInstance().getRegisterAppId());
		String company_logo = LimitInfoSpUtil.getInstance(context).getLogoUrl(
				context, PlatformPlug_in.getInstance().getRegisterAppId());

		Class<?> obj = PlatformPlug_in.getInstance().getMainActivityClass();
		
		// These extras tell the main activity that it was opened from a notification, and which
		// owner and chat to show.
		Intent intent  = new Intent(context, obj);
		intent.putExtra("logo_name", company_name);
		intent.putExtra("logo_url", company_logo);
		intent.putExtra("notify_ownerId", ownerid);
		intent.putExtra("notify_chatId", company_id);
		intent.putExtra("isNotify", true);

		if (!TextUtils.isEmpty(company_logo)) {
			LargehHeader = showUserHeader(company_logo, company_id);
		}

		if (TextUtils.isEmpty(company_name)) {
			company_name = context.getString(R.string.app_name);
		}
		// Example: a summary of 3 gives the company name as the title and the n-message string
		// filled with 3 as the text. A summary of 1 or 0 gives the name plus the one-message
		// string as the title and a preview as the text.
		if (count > 1) {
			companyName = company_name;
			descrition = format(R.string.news_str_recive_n_message,count);
		} else {
			tickerText = context
					.getString(R.string.news_str_recive_1_message);
			companyName = company_name + tickerText;
			

			// Preview by message type: 0 uses the title, 1 the description, 2 the content with
			// emoji rendered, and 3, 4 and 5 use voice, image and video placeholders. Any other
			// type leaves the text empty.
			if(itemModel.getMsgType()==0){
				descrition = itemModel.getTitle();
				
			}else if(itemModel.getMsgType()==1){
				descrition = itemModel.getDescription();
				
			}else if(itemModel.getMsgType()==2){
				String message = itemModel.getContent();
				descrition = PlatformPlug_in.getInstance().getEmojiText(context, message);
				
			}else if(itemModel.getMsgType()==4){
				descrition = "[图片]";
			}else if(itemModel.getMsgType()==5){
				descrition = "[视频]";
			}else if(itemModel.getMsgType()==3){
				descrition = "[语音]";
			}
		}
		// The ticker is always the name plus the one-message string, whatever the count.
		nameOneMessage = company_name + context.getString(R.string.news_str_recive_1_message); 

		createNotification(intent,
				nameOneMessage, formTime, companyName, descrition,LargehHeader);
		manager.notify(companyId, notification);
	}
	
	/**
	 * Same flow as showNotifcation, except that a summary of 0 is stored as 1 in the static count
	 * before the single-message preview is built.
	 */
	public void showNotifcation2(MessageItemModel itemModel, int size) {
		manager.cancel(companyId);
		String nameOneMessage = "";
		String descrition = "";
		String companyName = "";
		String formTime = TimeUtils.formatDateTime(itemModel.getSendtime(), context);
		
		Bitmap LargehHeader = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.ic_launcher);
		String company_id = "0z0z0z0z0z0z0z0z0zz0z0z0z";
		ownerid = itemModel.getOwnerId();
		
		int findcount = PlatformPlug_in.getInstance()
				.findCompanyUnReadSummary(ownerid);
		count = findcount;

		String company_name = LimitInfoSpUtil.getInstance(context).getLogoName(
				context, PlatformPlug_in.getInstance().getRegisterAppId());
		String company_logo = LimitInfoSpUtil.getInstance(context).getLogoUrl(
				context, PlatformPlug_in.getInstance().getRegisterAppId());

		Class<?> obj = PlatformPlug_in.getInstance().getMainActivityClass();
		
		Intent intent  = new Intent(context, obj);
		intent.putExtra("logo_name", company_name);
		intent.putExtra("logo_url", company_logo);
		intent.putExtra("isNotify", true);
		intent.putExtra("notify_ownerId", ownerid);
		intent.putExtra("notify_chatId", company_id);
		if (!TextUtils.isEmpty(company_logo)) {
			LargehHeader = showUserHeader(company_logo, company_id);
		}
		if (TextUtils.isEmpty(company_name)) {
			company_name = context.getString(R.string.app_name);
		}
		if (count > 1) {
			companyName = company_name;
			descrition = format(R.string.news_str_recive_n_message,count);
		} else {
			// After this branch the static count is never 0, and the preview is built the same way
			// as for a summary of 1.
			if(count==0){
				count = 1;
			}
			tickerText = context
					.getString(R.string.news_str_recive_1_message);
			companyName = company_name + tickerText;
			

			if(itemModel.getMsgType()==0){
				descrition = itemModel.getTitle();
				
			}else if(itemModel.getMsgType()==1){
				descrition = itemModel.getDescription();
				
			}else if(itemModel.getMsgType()==2){
				String message = itemModel.getContent();
				descrition = PlatformPlug_in.getInstance().getEmojiText(context, message);
				
			}else if(itemModel.getMsgType()==4){
				descrition = "[图片]";
			}else if(itemModel.getMsgType()==5){
				descrition = "[视频]";
			}else if(itemModel.getMsgType()==3){
				descrition = "[语音]";
			}
		}
		
		nameOneMessage = company_name + context.getString(R.string.news_str_recive_1_message); 

		createNotification(intent,
				nameOneMessage, formTime, companyName, descrition,LargehHeader);
		manager.notify(companyId, notification);
		
		

	}
	

	/**
	 * 获取通知大图标，失败时使用应用图标
	 * */
	private Bitmap showUserHeader(String iconUrl, String uid) {
		// Requests the logo as a 48 dp square converted to pixels. An exception and a null bitmap
		// both fall back to the launcher icon.
		Bitmap largeIcon = null;
		try {
			if (!TextUtils.isEmpty(iconUrl)) {
				int dimen = CommonUtils.dp2px(context, 48);
				largeIcon = PlatformPlug_in.getInstance().getBitmap(context,
						iconUrl, dimen, dimen);
			}
		} catch (Exception e) {
			largeIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher);
		}
		if (largeIcon == null) {
			largeIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher);
		}
		return largeIcon;
	}
	
	

	/**
	 * 创建通知
	 * */
	@SuppressWarnings("deprecation")
	private void createNotification(Intent intent, String tickerText,
			String formTime, String companyName, String descrition,Bitmap LargehHeader) {
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so a tap opens the activity with the latest owner and logo.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
		// Big-text style lets a long preview expand instead of being cut to one line.
		bigText.bigText(descrition);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(LargehHeader)
				.setContentIntent(contentIntent)
				.setContentTitle(companyName)
				.setStyle(bigText);
		notification = mBuilder.build();
		
        /*设置指定灯光*/  
        notification.flags = Notification.FLAG_AUTO_CANCEL;  
        // The LED blinks green, 100 ms on and 2000 ms off; these fields only take effect with
        // FLAG_SHOW_LIGHTS, which is added below.
        notification.ledARGB = Color.GREEN;  
        notification.ledOnMS = 100;  
        notification.ledOffMS = 2000; 
        // This is OR-ed onto AUTO_CANCEL, which was set just above by plain assignment and so
        // replaced any flags the builder had set.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        
       
        // 推送是否开启提示音音
            SharedPreferences one = context.getSharedPreferences("notifiOnOff",Context.MODE_PRIVATE);
            // Sound and vibration are added unless pushKey in notifiOnOff is false; a missing
            // setting counts as on.
            if(one.getBoolean("pushKey",true)){
            	notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
		// Ticker and timestamp are written on the already-built object.
		notification.tickerText = tickerText;
		notification.when = System.currentTimeMillis();
	}

	/**
	 * Fills a string resource with arguments, e.g. news_str_recive_n_message with 3 for three
	 * unread messages.
	 */
	public String format(int strId, Object...args) {
		return String.format(context.getString(strId), args);
	}

}
