/*
 * Keeps one shared location string for collected records and refreshes it through a
 * network-provider location listener. reRegisterLocationService checks a busy flag under a class
 * lock and starts a request only when no location is held or the saved time of the last fix is
 * older than locationTimeOut. registerLocationService registers this object as listener and
 * schedules clearStates after 180 seconds. Whichever comes first, a fix in onLocationChanged or
 * that delayed runnable, calls clearStates, which unregisters, drops pending callbacks and clears
 * the flag. The time of each fix is kept in the default SharedPreferences.
 */
package com.jh.collect.manager;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.common.location.JHLocationListener;
import com.jh.common.location.LocationInfo;
import com.jh.common.location.LocationService;
import com.jh.common.location.ProviderEnum;
import com.jh.net.NetworkUtils;

public class DataCollectLocationManager implements JHLocationListener {
	
	private static String LOCATION_LAST_TIME = "locationlasttime";
	private static long timeoutTime = 180000L;
	/**
	 * While this stays -1, isLocationTimeOut returns false, so once a location string is held no
	 * new request is started.
	 */
	private static long locationTimeOut = -1L;
	private static DataCollectLocationManager mInstance = null;
	private String locationInfo = "";
	private volatile boolean isGetLocationIng = false;
	private Handler mHandler = new Handler();
	// 限制为私有
	private DataCollectLocationManager() {
	}

	public String getLocationInfo() {
		return locationInfo;
	}
	
	public void setLocationInfo(String latitude,String longitude) {
		// Longitude comes first: latitude "30.5" and longitude "114.3" give "114.3,30.5".
		this.locationInfo = longitude+","+ latitude;
	}

	public static DataCollectLocationManager getInstance() {
		if (mInstance == null) {
			mInstance = new DataCollectLocationManager();
		}
		return mInstance;
	}

	public void registerLocationService() {
		// Callers see the flag set before the network check; without a network it is reset at once
		// and nothing is registered.
		isGetLocationIng = true;
		if(NetworkUtils.isNetworkAvailable(AppSystem.getInstance().getContext())) {
			LocationService.getInstance().registerListener(
					AppSystem.getInstance().getContext(), ProviderEnum.NETWROK,
					0, 0, this);
			// Timeout guard: if no fix arrives within timeoutTime, the listener is released and
			// the flag reset so a later call can try again.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					clearStates();
				}
			}, timeoutTime);
		} else {
			isGetLocationIng = false;
		}
	}

	@Override
	public void onLocationChanged(LocationInfo location, boolean isTimeout) {
		setLocationInfo(location.getLatitude() + "" , location.getLongitude() + "");
		saveLocationTime();
		clearStates();
	}
	
	private void clearStates() {
		LocationService.getInstance().unregisterListener(this);
		// Removes the pending timeout runnable so it cannot fire after a fix has already cleared
		// the state.
		mHandler.removeCallbacksAndMessages(null);
		isGetLocationIng = false;
	}
	private boolean isLocationTimeOut () {
		// Example: with locationTimeOut 60000 and a last fix saved 90000 ms ago, 90000 > 60000
		// gives true; with no saved time the stored value is 0.
		if (locationTimeOut != -1 
				&& (System.currentTimeMillis() - getLastGetLocationTime() > locationTimeOut)) {
			return true;
		} else {
			return false;
		}
	}
	
	private long getLastGetLocationTime () {
		SharedPreferences mSharePreferences = PreferenceManager.getDefaultSharedPreferences(AppSystem.getInstance().getContext());
		return mSharePreferences.getLong(LOCATION_LAST_TIME, 0);
	}
	
	private void saveLocationTime () {
		SharedPreferences mSharePreferences = PreferenceManager.getDefaultSharedPreferences(AppSystem.getInstance().getContext());
		SharedPreferences.Editor editor = mSharePreferences.edit();
		editor.putLong(LOCATION_LAST_TIME, System.currentTimeMillis());
		editor.commit();
	}

	public void reRegisterLocationService() {
		// Unlocked check first for speed, then rechecked under the class lock so two callers
		// cannot both start a request.
		if(!isGetLocationIng) {
			synchronized (DataCollectLocationManager.class) {
				if(!isGetLocationIng) {
					isGetLocationIng = true;
					if(TextUtils.isEmpty(getLocationInfo())) {
						registerLocationService();
					} else {
						if(isLocationTimeOut()) {
							registerLocationService();
						} else {
							isGetLocationIng = false;
						}
					}
				}
			}
		}
	}
}
