/*
 * Background service that opens chat sockets when it is created and closes all of them when it is
 * destroyed. On creation, and only for a logged-in user, it loads the stored org user info and
 * reads that user's status code, which decides whether the socket is opened with the flag true,
 * false, or both. A sticky start has the system recreate it, and binding is not supported.
 */
package com.jh.ccp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.plug_in.PlatformPlug_in;
import com.jh.ccp.utils.StoreUtils;
import com.jh.chatPlatformInterface.model.CCPAppConfig;
import com.jh.common.login.SharedPreferencesUtil;

public class MessageService extends Service {

	@Override
	public void onCreate() {
		if(SharedPreferencesUtil.getInstance().isLogin()){
			// Loads the stored user info first so that OrgUserInfoDTO holds the user id read on
			// the next line.
			StoreUtils.getInstance().getOrgUserInfo(this);
			int mUserCode = StoreUtils.getInstance().getUserStatusCode(this, OrgUserInfoDTO.getInstance().getUserId());
			// Codes 3 and 4 open only the false-flagged socket, and only when a default-init
			// handler exists and its initDefaultSocket returns true. Code 2 opens the true-flagged
			// socket and then the same conditional false-flagged one. Code 1 opens only the
			// true-flagged socket, and any other code opens nothing.
			if( mUserCode == 4 || mUserCode == 3){
				if(PlatformPlug_in.getInstance().getInitDefault()!=null && PlatformPlug_in.getInstance().getInitDefault().initDefaultSocket()){
					PlatformPlug_in.getInstance().openSocket(this, false, CCPAppConfig.getAppId());
				}
			}else if(mUserCode == 1){
				PlatformPlug_in.getInstance().openSocket(this, true, CCPAppConfig.getAppId());
			}else if(mUserCode == 2){
				PlatformPlug_in.getInstance().openSocket(this, true, CCPAppConfig.getAppId());
				if(PlatformPlug_in.getInstance().getInitDefault()!=null && PlatformPlug_in.getInstance().getInitDefault().initDefaultSocket()){
					PlatformPlug_in.getInstance().openSocket(this, false, CCPAppConfig.getAppId());
				}
			}
		}
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate again.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		PlatformPlug_in.getInstance().closeAllSocket();
		super.onDestroy();
	}

}
