/*
 * Background service that owns the socket connection. On creation it closes any existing socket
 * and reopens it for the current app id and user id, or stops itself when either id is empty.
 * START_STICKY asks the system to recreate it after it is killed, and onDestroy sends a broadcast.
 */
package com.jh.common.messagecenter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.messagecenter.protocal.SocketApi;

public class MessageReceiverService extends Service {
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("JHMVPStart", "启动服务了哟");
		String appid = AppSystem.getInstance().getAppId();
		String userId=ContextDTO.getInstance().getCurrentUserId();
		if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(userId)) {
			Log.i("JHMVPStart", "有相应的数据");
			// Closing before initSocket means every creation, including a sticky restart, starts a
			// fresh connection with the current ids.
			SocketApi.getInstance(getApplicationContext()).closeSocket();
			SocketApi.getInstance(getApplicationContext()).initSocket(
					appid, userId);
			SocketApi.getInstance(getApplicationContext()).startReceive();
		}else{
			Log.i("JHMVPStart", "没有数据启动失败");
			stopSelf();
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		Log.i("JHMVPStart", "onStart");
		super.onStart(intent, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.i("JHMVPStart", "onBind");
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("JHMVPStart", "onStartCommand");
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		Intent intent = new Intent();  
        // Sent on every destruction, so receivers registered for this action learn that the
        // service has stopped.
        intent.setAction("com.jh.mvp.com.201407151620");  
        getApplicationContext().sendBroadcast(intent); 
		Log.i("JHMVPStart", "服务被杀死了吗");
		super.onDestroy();
	}
	
}
