/*
 * Service that feeds location updates into a LocationService instance. onCreate takes that
 * instance, applies the static save callback if one is set, and registers itself as a distance
 * listener, so each update it receives is saved through SaveLocationData. startLocationService
 * starts it with GETDATA_FLAG set, which makes onStart register a one-shot network listener that
 * unregisters itself on its first update. onDestroy removes both listeners, and bound clients
 * reach the service through LocationBinder.
 */
package com.jh.common.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class JHLocationService extends Service implements JHLocationListener{
	private static final String GETDATA_FLAG = "GETDATA_FLAG";
	private LocationService locationService;
	/**
	 * Static, so it outlives service instances; onCreate reads it once, so a value set after
	 * creation applies only to the next creation.
	 */
	public static LocationService.ISaveLocation callback;
	
	public static int mDistance;
	@Override
	public IBinder onBind(Intent intent){
		return mBinder;
	}
	
	private final LocationBinder mBinder = new LocationBinder();
	public class LocationBinder extends Binder {
		public JHLocationService getService(){
			return JHLocationService.this;
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		locationService = LocationService.getInstance();
		if (callback != null) locationService.setSaveCallback(callback);
		//只要是用户移动了一定  距离，就要 重新上传一次坐标
		locationService.registerDistanceListener(this, this);
	}
	
	@Override
	public void onStart(Intent intent , int startId) {
		super.onStart(intent, startId);
		if (intent != null){
			//getData为true时注册一次网络定位，收到位置后即注销
			boolean getData = intent.getBooleanExtra(GETDATA_FLAG, false);
			if (getData){
				listener = new JHLocationListener(){
					@Override
					public void onLocationChanged(LocationInfo location,
							boolean uploadImmediately) {
						// Only unregisters; this one-shot update is not saved.
						locationService.unregisterListener(listener);
					}
				};
				locationService.registerListener(this, ProviderEnum.NETWROK, 0, 0, listener);
			}
		}
		
	}
	
	private JHLocationListener listener;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		//销毁定位服务
		locationService.unregisterDistanceListener();
		stopSelf();
		if (listener != null) locationService.unregisterListener(listener);
	}
	
	/** 位置更新  */
	@Override
	public void onLocationChanged(LocationInfo location , boolean uploadImmediately) {
		locationService.SaveLocationData(location,uploadImmediately);
	}
	
	/**
	 * 获取定位服务实例
	 */
	public LocationService getLocationService() {
		return locationService;
	}
	
	/**
	 * 启动此服务
	 */
	public static void startLocationService(Context context , LocationService.ISaveLocation callback){
		Intent intent = new Intent(context,JHLocationService.class);
		//表示要定位
		intent.putExtra(GETDATA_FLAG, true);
		context.startService(intent);
		JHLocationService.callback = callback;
	}
	
}
