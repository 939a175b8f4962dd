/*
 * Records when the user last left the app, or was last notified, in a private preferences file,
 * and later posts a notification inviting them back. The notification is posted only once at least
 * seven days have passed and another app is in front. record stores the current time and starts
 * UnusedForLongTimeService, whose daily timer calls noticeUser. sendNotice builds a custom
 * RemoteViews layout and an Intent that either brings the existing task forward or launches the
 * app. It then calls record so the seven-day count restarts from the moment of the notice.
 */
package com.jh.common.messagecenter.notification.unusedforlongtime;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.jh.common.messagecenter.notification.NotifyManager;
import com.jh.common.update.UpdateNotify;
import com.pelmedor.commonlib.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 用户长时间未使用应用时，发送通知提醒用户。
 */
public class UnusedForLongTime {

	/**
	 * Milliseconds that must pass since the stored time before a notice is due; set once from
	 * getNoticeTimeSpace in getInstance.
	 */
	private static long noticeTime;
	/**
	 * Preference key under which the last pause or notice time is stored; assigned in getInstance
	 * before the instance is returned.
	 */
	private static String latestPauseTime;
	private static UnusedForLongTime unusedForLongTime ;
	/**
	 * Computed in int and fits: 24*60*60*1000*7 = 604,800,000 ms.
	 */
	private static final long NOTICEFR = 24*60*60*1000*7;//默认一共7天
	/**
	 * One day, 86,400,000 ms; used by the service as the period between checks.
	 */
	private static final long POLLINGSPACE = 24*60*60*1000;
	
	/**
	 * Lazy singleton: the first caller's Context fixes the preferences file, and the static key
	 * and interval are set only on that first call.
	 */
	public static UnusedForLongTime getInstance(Context context){
		if(unusedForLongTime == null ){
			unusedForLongTime = new UnusedForLongTime(context);
			long nt = getNoticeTimeSpace();
			latestPauseTime = "latestPauseTime";
			noticeTime = nt;
		}
		return unusedForLongTime;
	}
	
	public static long getNoticeTimeSpace(){
		return NOTICEFR;
		}
	
	private SharedPreferences sp;
	
	private UnusedForLongTime(Context context){
		sp = context.getSharedPreferences("UnusedForLongTime", Context.MODE_PRIVATE);
	}
	
	/**
	 * commit writes synchronously, so the stored time is on disk before record starts the service.
	 */
	public void setPauseTime(  long time ){
		sp.edit().putLong(latestPauseTime, time).commit();
	}
	
	/**
	 * With nothing stored the default 0 keeps this false. Example: time stored at day 0, checked
	 * at day 6 gives false, and at day 7 gives true.
	 */
	private  boolean isMorethanNoticeTime(){
		long now = System.currentTimeMillis();
		long lastPause = sp.getLong(latestPauseTime, 0);
		//noticeTime = 0  一直发
		if( lastPause != 0 &&(now - lastPause ) >= noticeTime ){
			return true;
		}
		return false;
	}
	

	/**
	 * Reads only the first running task. An empty list counts as this app not being on top.
	 */
	private  static boolean isSelfNotOnTop( Context context){
		ActivityManager activityManger = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		
		List<RunningTaskInfo> list = activityManger.getRunningTasks(1);
		if( list == null || list.isEmpty() ){
			return true;
		}
		RunningTaskInfo info = list.get(0);
		
		String topname = info.topActivity.getPackageName().trim();
		String selfname = context.getPackageName().trim();
		
		// Package names are compared after trimming.
		if( !selfname.equals(topname) ){
			//最顶层的不是我们自己
			return true;
		}else{
			return false;
		}
	}
	
	public void noticeUser( Context context){
		// Short-circuit order means the running-task list is queried only once a notice is due.
		if( isMorethanNoticeTime() && isSelfNotOnTop(context)){
			sendNotice(context);
			}
		}
	
	private void sendNotice( Context context){
		ApplicationInfo info = context.getApplicationInfo();
		// The app label serves as both the notification title and part of the message text.
		String name = info.loadLabel(context.getPackageManager()).toString();
		String des = "您已经很久没有使用过"+name+"了,快来看看新内容吧!";
		RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notify);
		// The app icon may be any drawable type; it is drawn into a bitmap when needed.
		view.setImageViewBitmap(R.id.src,  UpdateNotify.toBitmap(info.loadIcon(context.getPackageManager())) );
		view.setTextViewText(R.id.name, name);
		view.setTextViewText(R.id.des, des);
		// Shows only the hour and minute of sending, in the device's default time zone.
		SimpleDateFormat  dateformat1=new SimpleDateFormat("HH:mm");  
		String date=dateformat1.format(new Date());
		view.setTextViewText(R.id.time,  date);		
		Intent intent = getIntent( context);
		NotifyManager.getManager().notifyMessageToActivity(des, context.getApplicationInfo().icon,
				name, des, intent,1,1234321, view);
		
		// Passing true stores the current time even when the app is on top, so the next notice is
		// at least seven days away.
		record( context ,true);
		Log.i("UnusedForLongTime", "通知用户 更新时间");
		
	}
	
	/**
	 * Looks through up to 20 running tasks. If one has this app on top, it returns a MAIN/LAUNCHER
	 * intent for the launcher component with reorder flags, so the existing task comes forward.
	 * Otherwise it returns the package's plain launch intent.
	 */
	private Intent getIntent(Context context){
		ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm = context.getPackageManager();
		Intent launcherIntentForPackage =pm.getLaunchIntentForPackage(context.getPackageName().trim());
		final int maxNum  = 20;
		List<RunningTaskInfo> list = mActivityManager.getRunningTasks(maxNum);
		for( int i = 0 ; i < list.size() ; i ++){
			RunningTaskInfo info = list.get(i);
			String top = info.topActivity.getPackageName();
			String selfpackagename = context.getPackageName();

			if( top.trim().equals(selfpackagename.trim())){
				// 应用已在运行时，把已有任务带回前台
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = launcherIntentForPackage.getComponent();
				intent.setComponent(cn);   
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT 
						| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);    
				
				return intent;
			}
		}
		
		return launcherIntentForPackage;
	}
	
	
	public static long getperiodt(){
		return POLLINGSPACE;
	}
	
	/**
	 * Stores the current time only when another app is in front or a notice was just sent, and
	 * starts the service each time it stores.
	 */
	public static void record(Context context,boolean isNoticed){
		
		if( isSelfNotOnTop(context) || isNoticed){
             
			Log.d("jpc", "需要记录时间");
			long time = System.currentTimeMillis();
			UnusedForLongTime.getInstance(context).setPauseTime(time);
			
			Intent intentinte = new Intent(context,UnusedForLongTimeService.class );
			context.startService(intentinte);
		}
	}
	
}
