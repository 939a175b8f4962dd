/*
 * Static helpers that sort incoming socket messages by comparing their fields with fixed
 * constants, ignoring case. It also checks whether this app's package owns the top running task.
 */
package com.jh.pfc.handler;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class MessageUtils {
	/**判断消息类型 PUBLIC_MSG
	 */
	public final static String CMD = "PUBLIC_MSG";
	/**消息通道
	 */
	public final static String XNS = "XNS_CLIENT_MSG";
	/**Logo消息类型
	 */
	private static final String LOGO = "LOGO";
	/**Menu消息类型
	 */
	private static final String MENU= "MENU";
	/**News消息类型
	 */
	private static final String NEWS = "NEWS"; 
	/**************新增类型为了本地展示***************/
	private static final String TEXT = "TEXT";
	private static final String VOICE = "VOICE";
	private static final String IMAGE = "IMAGE";
	private static final String VIDEO = "VIDEO";
	/**对私聊天，离线消息
	 */
	private static final String OFFLINE = "";
	
	/**
	 * Both channel and command must match for the message to count as a platform message. Calling
	 * this with a null xns throws a NullPointerException, because equalsIgnoreCase is called on
	 * the argument.
	 */
	public static boolean isPFCMessage(String xns, String cmd){
		return xns.equalsIgnoreCase(MessageUtils.XNS)&&cmd.equalsIgnoreCase(MessageUtils.CMD);
	}
	/**
	 * Each is* helper needs a non-null msgtype, since the comparison is called on it.
	 */
	public static boolean isLogo(String msgtype){
		return msgtype.equalsIgnoreCase(MessageUtils.LOGO);
	}
	public static boolean isMenu(String msgtype){
		return msgtype.equalsIgnoreCase(MessageUtils.MENU);
	}
	public static boolean isNews(String msgtype){
		return msgtype.equalsIgnoreCase(MessageUtils.NEWS);
	}
	public static boolean isText(String msgtype){
		return msgtype.equalsIgnoreCase(MessageUtils.TEXT);
	}
	public static boolean isVoice(String msgtype){
		return msgtype.equalsIgnoreCase(MessageUtils.VOICE);
	}
	public static boolean isImage(String msgtype){
		return msgtype.equalsIgnoreCase(MessageUtils.IMAGE);
	}
	public static boolean isVideo(String msgtype){
		return msgtype.equalsIgnoreCase(MessageUtils.VIDEO);
	}
	public static boolean isSinglePlatChatOffline(String msgtype){
		//返回内容为空
		return msgtype.equalsIgnoreCase(MessageUtils.OFFLINE);
	}
	// 此方法用来判断当前应用的线程是否处于前台   
	public static boolean isForeground(Context con) {     
	    // Asks the system activity service for the running tasks.
	    ActivityManager am = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);  
	    // Reads just the top task; an empty list means the app is not in the foreground.
	    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	    if (tasks == null || tasks.isEmpty()) {
	        return false;
	    }
	    // Only the top task's top activity is checked, so a task of this app that sits behind
	    // another app counts as background.
	    ComponentName cn = tasks.get(0).topActivity;  
	    String currentPackageName = cn.getPackageName();  
	    // The top package must be non-empty and equal to this context's own package name. Any
	    // other package gives false.
	    if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(con.getPackageName())) {   
	        return true;   
	    }
	    return false;      
	}
}
