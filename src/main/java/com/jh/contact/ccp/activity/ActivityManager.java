/*
 * Keeps one shared map of live activities, keyed by fully qualified class name and reached through
 * static methods. Activities register and unregister themselves, and exitPre or exit finishes and
 * drops one activity or all of them.
 */
package com.jh.contact.ccp.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityManager {
	public ActivityManager() {
		activityMap = new HashMap<String, Activity>();
	}
	
	private static ActivityManager instance = new ActivityManager();
	
	private HashMap<String, Activity> activityMap;
	
	public static void addActivity(Activity activity) {
		// Only the first registered instance of a class is kept; a later instance of the same
		// class is ignored.
		if (!instance.activityMap.containsKey(activity.getClass().getName())) {
			instance.activityMap.put(activity.getClass().getName(), activity);
		}
	}
	
	public static void delActivity(Activity activity) {
		instance.activityMap.remove(activity.getClass().getName());
	}
	
	public static void exitPre(String tag) {
		if (instance.activityMap.get(tag)!=null) {
			instance.activityMap.get(tag).finish();
			instance.activityMap.remove(tag);
		}
	}
	
	public static void exit(){
		// The keys are copied first because removing entries from the map while iterating its key
		// set would throw.
		List<String> xyList = new ArrayList<String>();
		for(String key :instance.activityMap.keySet()){
			xyList.add(key);
		}
		for(String key:xyList){
			instance.activityMap.get(key).finish();
			instance.activityMap.remove(key);
		}
	}
	
	public static Activity getActivity(String tag) {
		return instance.activityMap.get(tag);
	}
}
