/*
 * Singleton that wraps LocationManager for JHLocationListener callers. Each registration gets a
 * JHListener. On every fix it starts a thread that reverse-geocodes the point into a LocationInfo,
 * then posts the result to the main thread. Ordinary listeners receive uploadImmediately false;
 * the single distance listener receives true. The context stored by the most recent register call
 * is what unregistering and geocoding use, so before any registration both do nothing.
 */
package com.jh.common.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 定位服务：用 LocationManager 定位，把结果（含由经纬度查到的地址）交给 JHLocationListener，
 * 回调在主线程。
 */
public class LocationService {
	// 用户移动超过这个距离（米）就重新上传坐标
	private static final float DISTANCE = 1000;
	// 移动监听的最短间隔（毫秒）
	private static final long DISTANCE_TIME = 60 * 1000;

	private static LocationService instance;

	private Context context;
	/**
	 * Bound to the main looper, so callbacks arrive on the UI thread whichever worker thread did
	 * the geocoding.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Maps each caller's listener to the system listener made for it. This blocks double
	 * registration and lets removeUpdates get the exact object that LocationManager holds.
	 */
	private Map<JHLocationListener, LocationListener> listeners = new HashMap<JHLocationListener, LocationListener>();
	/**
	 * At most one distance listener exists at a time; null means none is registered.
	 */
	private LocationListener distanceListener;
	/**
	 * While this is null, SaveLocationData drops what it is given.
	 */
	private ISaveLocation saveCallback;

	/**
	 * 保存定位结果
	 */
	public interface ISaveLocation {
		void saveLocation(LocationInfo location, boolean uploadImmediately);
	}

	public static synchronized LocationService getInstance() {
		if (instance == null) {
			instance = new LocationService();
		}
		return instance;
	}

	private LocationManager getLocationManager(Context context) {
		// Side effect: remembers the application context, which fillAddress and both unregister
		// methods rely on. Keeping the application context rather than the one passed in avoids
		// holding on to an activity.
		this.context = context.getApplicationContext();
		return (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 注册定位监听，provider 为 null 时用系统选出的最合适的定位方式；设备已有位置时监听先收到它
	 */
	public synchronized void registerListener(Context context, ProviderEnum provider,
			long minTime, float minDistance, JHLocationListener listener) {
		if (listener == null || listeners.containsKey(listener)) {
			return;
		}
		LocationManager manager = getLocationManager(context);
		// The provider is chosen in order: the enum's provider name, then the best enabled
		// provider for an empty Criteria, then the network provider if both give null.
		String name = provider == null ? null : provider.getProvider();
		if (name == null) {
			name = manager.getBestProvider(new Criteria(), true);
		}
		if (name == null) {
			name = LocationManager.NETWORK_PROVIDER;
		}
		LocationListener locationListener = new JHListener(listener, false);
		try {
			// Updates are delivered on the main looper. A missing location permission throws
			// SecurityException and an unusable provider name throws IllegalArgumentException;
			// both are only logged.
			manager.requestLocationUpdates(name, minTime, minDistance,
					locationListener, Looper.getMainLooper());
			// The listener is recorded only after the request succeeds, so a failed registration
			// leaves no entry and the same listener can try again.
			listeners.put(listener, locationListener);
			// 设备已有的位置先交给监听，不必等下一次定位
			Location last = manager.getLastKnownLocation(name);
			if (last != null) {
				// The last known fix goes through the same JHListener path, so it is geocoded and
				// posted later, not delivered within this call.
				locationListener.onLocationChanged(last);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public synchronized void unregisterListener(JHLocationListener listener) {
		// An unknown or already removed listener gives null here, and nothing else happens.
		LocationListener locationListener = listeners.remove(listener);
		if (locationListener != null && context != null) {
			getLocationManager(context).removeUpdates(locationListener);
		}
	}

	/**
	 * 注册移动监听：用户每移动一定距离就回调一次，并要求立即上传
	 */
	public synchronized void registerDistanceListener(Context context, JHLocationListener listener) {
		// Any earlier distance listener is removed first, so a second call replaces the first
		// rather than adding to it.
		unregisterDistanceListener();
		LocationManager manager = getLocationManager(context);
		LocationListener locationListener = new JHListener(listener, true);
		try {
			// Asks the network provider for updates at most once per DISTANCE_TIME (60 s) and only
			// after DISTANCE (1000 m) of movement.
			manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, DISTANCE_TIME,
					DISTANCE, locationListener, Looper.getMainLooper());
			distanceListener = locationListener;
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public synchronized void unregisterDistanceListener() {
		if (distanceListener != null && context != null) {
			getLocationManager(context).removeUpdates(distanceListener);
		}
		// The field is cleared even when there is no context, so the next registration starts
		// fresh.
		distanceListener = null;
	}

	public void setSaveCallback(ISaveLocation callback) {
		this.saveCallback = callback;
	}

	/**
	 * 交给保存回调处理（如上传）
	 */
	public void SaveLocationData(LocationInfo location, boolean uploadImmediately) {
		if (saveCallback != null) {
			saveCallback.saveLocation(location, uploadImmediately);
		}
	}

	/**
	 * 由经纬度查地址（联网，在后台线程调用）
	 */
	private void fillAddress(LocationInfo info) {
		// With no context yet, or no geocoder backend on the device, the address fields stay null.
		if (context == null || !Geocoder.isPresent()) {
			return;
		}
		try {
			// Asks for at most one result. The lookup does blocking I/O, which is why it runs on
			// the worker thread started by JHListener.
			List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(
					info.getLatitude(), info.getLongitude(), 1);
			if (list != null && list.size() > 0) {
				Address address = list.get(0);
				List<String> lines = new ArrayList<String>();
				// The bound is inclusive because getMaxAddressLineIndex is the last index. It is
				// -1 when there are no lines, which yields an empty list.
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
					lines.add(address.getAddressLine(i));
				}
				info.setAddresses(lines);
				info.setCity(address.getLocality());
				info.setProvince(address.getAdminArea());
			}
		} catch (IOException e) {
			// On an I/O error the fix still reaches the listener, just without an address.
			e.printStackTrace();
		}
	}

	private class JHListener implements LocationListener {
		private JHLocationListener listener;
		private boolean uploadImmediately;

		JHListener(JHLocationListener listener, boolean uploadImmediately) {
			this.listener = listener;
			this.uploadImmediately = uploadImmediately;
		}

		@Override
		public void onLocationChanged(Location location) {
			final LocationInfo info = new LocationInfo(location.getLatitude(), location.getLongitude());
			// Each fix gets its own thread. Lookups take different times, so results may reach the
			// main thread in a different order from the fixes.
			new Thread() {
				@Override
				public void run() {
					fillAddress(info);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// uploadImmediately is true only for the listener made by
							// registerDistanceListener.
							listener.onLocationChanged(info, uploadImmediately);
						}
					});
				}
			}.start();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
}
