/*
 * Requests one network location fix and turns it into a stored location record. regesiterListener
 * registers the shared instance with LocationService only when no request is pending. The first
 * onLocationChanged unregisters it and clears it, then builds the record and saves it through
 * CollectDBHelper. It then stamps the upload time in CollectConfig and starts CollectService for
 * locationinfo only.
 */
package com.jh.common.collect;

import android.content.Context;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.db.CollectDBHelper;
import com.jh.common.collect.db.task.bean.CollectUpLoadContentBase;
import com.jh.common.collect.db.task.bean.locationinfo.UpLoadDataForLocationContentBody;
import com.jh.common.collect.db.task.bean.locationinfo.UpLoadDataForLocationContentLi;
import com.jh.common.location.JHLocationListener;
import com.jh.common.location.LocationInfo;
import com.jh.common.location.LocationService;
import com.jh.common.location.ProviderEnum;
import com.jh.common.login.ILoginService;

/**
 * 定位一次，把位置存入采集库并上报
 */
public class LocationRegesiter implements JHLocationListener {

	/**
	 * Non-null exactly while a fix is pending; it is read and cleared under the class lock.
	 */
	private static LocationRegesiter instance;
	private Context context;

	private LocationRegesiter(Context context) {
		this.context = context;
	}

	/**
	 * 正在定位时不重复注册
	 */
	public static synchronized void regesiterListener(Context context) {
		if (instance == null) {
			instance = new LocationRegesiter(context.getApplicationContext());
			LocationService.getInstance().registerListener(instance.context,
					ProviderEnum.NETWROK, 0, 0, instance);
		}
	}

	@Override
	public void onLocationChanged(LocationInfo location, boolean uploadImmediately) {
		synchronized (LocationRegesiter.class) {
			LocationService.getInstance().unregisterListener(this);
			instance = null;
		}
		// One timestamp feeds localtime, recoredtime, msgid and the saved upload time, so every
		// field of the record agrees.
		long now = System.currentTimeMillis();
		UpLoadDataForLocationContentLi li = new UpLoadDataForLocationContentLi();
		li.setLongitude(location.getLongitude() + "");
		li.setLatitude(location.getLatitude() + "");
		li.setLocaltime(now + "");
		li.setProvider(ProviderEnum.NETWROK.getProvider());
		li.setAccountid(ContextDTO.getUserName());
		UpLoadDataForLocationContentBody body = new UpLoadDataForLocationContentBody();
		body.setLi(li);
		CollectUpLoadContentBase base = new CollectUpLoadContentBase();
		base.setAppid(AppSystem.getInstance().getAppId());
		base.setSessionid(CollectConfig.getInstanceId());
		base.setRecoredtime(now + "");
		String userid = ILoginService.getIntance().getLastUserId();
		base.setUserid(userid);
		// realuserid is filled only for a logged-in user; userid is the last user id either way.
		if (ILoginService.getIntance().isUserLogin()) {
			base.setRealuserid(userid);
		}
		// Plain concatenation, e.g. userid "abc" and now 12345 give "abc12345".
		base.setMsgid(userid + now);
		body.setBi(base);
		CollectDBHelper.getInstance(context).insertLocationInfo(body);
		// Saving now makes CollectUtil skip further fixes for the next 30 minutes.
		CollectConfig.setLastUploadLocation(now);
		CollectService.startCollectService(context, CollectDBHelper.UploadInfoType.locationinfo);
	}
}
