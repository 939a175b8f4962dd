/*
 * Static helpers for the chat code: whitelists of message type codes, foreground checks based on
 * ActivityManager's running tasks, parsing of send times, choosing the date label for each message
 * in a list, and deciding whether a notification should be shown. Each method works on its own,
 * and none keeps state between calls.
 */
package com.jh.contact.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.friend.callback.INotifyFriendMessageListener;
import com.jh.contact.service.AdvertiseMessageHandler;
import com.jh.publicContactinterface.callback.MessageObserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CCCommonUtils {
	
	private CCCommonUtils() {
		
	}

	
	/**
	 * 判断是否支持的消息类型
	 * @param type
	 * @return true ：是
	 */
	public static boolean isSupportedType(int type) {

		// Returns true only for the listed codes; any other code is unsupported.
		boolean result = false;
		
		switch (type) {
		
			case 1 : 
			case 2 :
			case 3 :
			case 10 :
			case 60 :
			case 70 :
			case 80 :
			case 81 :
			case 82 :
			case 83 :
			case 84:
				
				result = true;
				
				break;

		default:
			
			break;
			
		}

		return result;
	}
	
	/**
	 * 支持的广告消息
	 * @param type
	 * @return true : 支持的消息
	 */
	public static boolean isAdSupportedType(int type) {

		// A separate whitelist for advertisement messages; 20 is allowed here but not in
		// isSupportedType.
		boolean result = false;
		
		switch (type) {
		
			case 1 :
			case 2 :
			case 3 : 
			case 20:
				
				result = true;
				
				break;
		
			default:
				
				break;
		}

		return result;
	}
	
	/**
	 * 程序是否处于前台
	 * @param con
	 * @return
	 */
	public static boolean isRunningForeground(Context con) {
		ActivityManager am = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
		// An empty task list means the app is not in the foreground.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		// Only the top activity of the single most recent task is checked against this app's
		// package.
		ComponentName cn = tasks.get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(con.getPackageName())) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断某个Activity是否处于前台
	 * @param con
	 * @return
	 */
	public static boolean isRunningForeground(Context con, Class<?> activityClass){
		ActivityManager m= (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
		// The first task whose top activity is in this app's package decides the result: true only
		// if that activity's class is activityClass. If no task matches, the result is false.
		List<ActivityManager.RunningTaskInfo> taskList= m.getRunningTasks(2000);
		for(ActivityManager.RunningTaskInfo taskInfo:taskList){
			if(taskInfo.topActivity.getPackageName().equals(con.getPackageName())){
			 return taskInfo.topActivity.getClassName().equals(activityClass.getName());
			}
		}
		return false;
		
	}
	
	public static Date parseDate(String sendtime) {
		// Milliseconds follow a colon, not a dot; any parse failure, including null input, returns
		// the current time instead.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		Date date = null;
		try {
			date = sdf.parse(sendtime);
		} catch (Exception e) {
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}
	
	/**
	 * 设置需要显示的时间
	 * @param entities
	 */
	public static void setShowTime(List<ChatMsgEntity> entities){
		if(entities != null){
			ChatMsgEntity preEntity = null;
			for(ChatMsgEntity entity : entities){
				// The first message, and any message after a type 60 message, gets a label
				// computed without a previous date; every other message is compared with the one
				// before it.
				if(preEntity != null && preEntity.getType() != 60){
					entity.setDateChar(DateUtil.getChatMsgDate(preEntity.getDate(), entity.getDate()));
				}else{
					entity.setDateChar(DateUtil.getChatMsgDate(null, entity.getDate()));
				}
				preEntity = entity;
			}
		}
	}
	
	/**
	 * 是否显示通知
	 * @param con
	 * @return true :显示通知
	 */
	public static boolean isShowNotification(Context con){
		boolean result = false;
		// Shows the notification on the lock screen, or when no running task is reported.
		if(NetUtils.isKeyguard(con)){//在锁屏界面上显示
			result = true;
		}else{
			//系统层，在别的应用上显示
			ActivityManager am = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks == null || tasks.isEmpty()) {
				return true;
			}
			ComponentName cn = tasks.get(0).topActivity;
			try {
				Class<AdvertiseMessageHandler> className = AdvertiseMessageHandler.class;
				// The top activity's class is loaded by name; a class this app cannot load, such
				// as another app's activity, means a notification is shown.
				Class<?> callingClassName = Class.forName(cn.getClassName());
				
				/** 正在界面父类AdvertiseMessageHandler 或者在聊天室界面上*/
				if(className.isAssignableFrom(callingClassName) ||   
						MessageObserver.class.isAssignableFrom(callingClassName) ||
						INotifyFriendMessageListener.class.isAssignableFrom(callingClassName)){
					result = false;
				}else{
					result = true;
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				result = true;
			}
		}
		return result;
	}
}
