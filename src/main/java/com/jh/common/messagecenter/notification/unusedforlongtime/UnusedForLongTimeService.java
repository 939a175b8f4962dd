/*
 * Service that runs the unused-app check: onCreate schedules a Timer that calls noticeUser ten
 * seconds after creation and then once a day. Each start command also spawns a thread that sleeps
 * in 30-minute steps until onDestroy clears keepBol. START_STICKY asks the system to recreate the
 * service if it is killed.
 */
package com.jh.common.messagecenter.notification.unusedforlongtime;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class UnusedForLongTimeService  extends Service{

	Thread thread  = null ;
	boolean keepBol = true;
	Timer timer = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The interval is a positive constant, so the timer is started here; a non-positive value
		// would stop the service at once.
		if( UnusedForLongTime.getNoticeTimeSpace() > 0){
			startNotice();
		}else{
			this.stopSelf();
		}

		
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		keepStart();
		
	}
	
	
	private void keepStart(){
		thread= new Thread(){
			@Override
			public void run() {
				while( keepBol){
					try {
						// 30 minutes per sleep, so a cleared keepBol is noticed within that long.
						Thread.sleep(1000*60*30);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		thread.start();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		 Log.i("UnusedForLongTimeService","onBind");
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		keepStart();
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		// Lets each keepStart thread leave its loop after its current sleep ends.
		keepBol = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
	private void startNotice(){
		timer  = new Timer();
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				UnusedForLongTime instance = UnusedForLongTime.getInstance(UnusedForLongTimeService.this);
				instance.noticeUser(UnusedForLongTimeService.this);
			}
		};
		// First check after 10,000 ms, then every 86,400,000 ms on the Timer's own thread.
		timer.schedule(task, 10000, UnusedForLongTime.getperiodt());


	}
	
}
