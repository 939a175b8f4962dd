/*
 * Keeps a heartbeat running once a minute while started. startGet schedules a Timer task that
 * hands SocketApi's heartBeatTask to a single-worker executor, and acquires a partial wake lock so
 * the CPU stays on. stopGet cancels the Timer and releases the lock. startAlarm records whether
 * heartbeats are scheduled, and startGet and stopGet are synchronized on the singleton. A second
 * path using a repeating AlarmManager broadcast and a receiver that make the same heartbeat call
 * is also defined.
 */
package com.jh.common.messagecenter.protocal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.os.SystemClock;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 
 *@说明:定时执行心跳任务
 */



public class DefaultGetMsgTask implements GetMsgTask{
	
	public static DefaultGetMsgTask instance = null;
	private boolean startAlarm = false;
	private ConcurrenceExcutor executor = new ConcurrenceExcutor(1);
	private Context context;

	

	/**
	 * Keeps the Context given to the first getInstance call; contexts passed on later calls are
	 * ignored.
	 */
	private DefaultGetMsgTask(Context context){
		this.context = context; 
	}

	public static DefaultGetMsgTask getInstance(Context context){
		if (instance == null) {
			instance = new DefaultGetMsgTask(context);
		}
		return instance;
	}

	 @Override
	public synchronized void startGet(){
		 if (!startAlarm) {
			new IntentFilter("receiver.action.msg");
			 timerTaskStart();
			// Creates and acquires a lock only if none is held, so repeated starts do not stack
			// locks.
			acquireWakeLock();
		}
		
	 }
	 @Override
	public synchronized void stopGet(){
		 // A cancelled Timer cannot schedule again, so timerTaskstop replaces the Timer and task
		 // for a later startGet.
		 if (startAlarm) {
			 timerTaskstop();
			 releaseWakeLock();
		 } 
	 }
	 //通过闹钟每分钟发送一次消息广播
	 private synchronized void startAlarmMsg() {
		 if (!startAlarm) {
         if (!startAlarm) {

				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				
				Intent intent = new Intent("receiver.action.msg");
				intent.setPackage(context.getPackageName());
				PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				long time = SystemClock.elapsedRealtime();
			
				
				// The first alarm fires at the current elapsed time, then every 60,000 ms, waking
				// the device.
				am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, time,  60000, sender);
			}
			startAlarm = true;
		}
		}

	private synchronized void stopAlarmMsg() {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	
		Intent intent = new Intent("receiver.action.msg");
		intent.setPackage(context.getPackageName());
		// Same action, package and request code as in startAlarmMsg, so AlarmManager.cancel
		// matches the alarm set there.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(sender);
		startAlarm = false;
	}

	/**
	 * Reacts to the alarm broadcast using the stored context, not the receiver's.
	 */
	private BroadcastReceiver mMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			LogUtil.println("mMsgReceiver=================================================");
				executor.executeTaskIfNotExist(SocketApi.getInstance(context).heartBeatTask);				
			} 
		};
		private Timer timer = new Timer();
		private TimerTask task = new TimerTask(){
			public void run() {
				LogUtil.println("mMsgReceiver=================================================");
				executor.executeTaskIfNotExist(SocketApi.getInstance(context).heartBeatTask);		
			}
		};
	
		private void timerTaskStart(){
			if (!startAlarm) {
				// Runs at once and then every 60,000 ms, measured from the end of each run.
				timer.schedule(task, 0, 60000);
				startAlarm = true;
			}
		}
		private void timerTaskstop(){
			timer.cancel();
			timer = new Timer();
			task = new TimerTask(){
				public void run() {
					LogUtil.println("mMsgReceiver=================================================");
					executor.executeTaskIfNotExist(SocketApi.getInstance(context).heartBeatTask);		
				}
			};
			// Clearing the flag lets a later startGet schedule the fresh task.
			startAlarm = false;
		}
		PowerManager.WakeLock wakeLock=null;
		private void acquireWakeLock(){
			 if(null==wakeLock){ 
				 // Uses the application context from AppSystem; the lock's tag is this class's
				 // canonical name.
				 PowerManager pm=(PowerManager) (AppSystem.getInstance().getContext().getSystemService(Context.POWER_SERVICE));
				 wakeLock=pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
				 wakeLock.acquire(); 
			 }
		}
		
		private void releaseWakeLock(){
			// Releases only a lock that is still held, then drops it so the next start creates a
			// new one.
			if(null!=wakeLock&&wakeLock.isHeld()){
				wakeLock.release();
				wakeLock=null;
			}
		}
}
