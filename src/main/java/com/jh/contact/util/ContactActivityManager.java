/*
 * Tracks the module's open activities so they can be finished together. A map keyed by class name
 * holds one activity per class, so adding a second instance of a class replaces the first. A
 * separate list holds reminder and detail pages, keeps duplicates, and is finished in one pass and
 * then cleared.
 */
package com.jh.contact.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Contact模块 管理各个Activity的关闭，避免多出系统的问题。
 *
 */
public class ContactActivityManager {
	
	private static ContactActivityManager instance = new ContactActivityManager();
	
	private Map<String, Activity> activityMap = new HashMap<String, Activity>();
	
	private ArrayList<Activity> remindAndDetail = new ArrayList<Activity>();

	private ContactActivityManager (){
	}
	
	public static void addActivity(Activity activity) {
		if (activity != null) {
			String activityName = activity.getClass().getName();
			instance.activityMap.put(activityName, activity);
		}
	}
	
	/**
	 * 取消某个Activity存储的地方，
	 * @param activity
	 */
	public static void removeActivity(Activity activity){
		// The activity must not be null. Removal goes by class name, so it also drops a newer
		// instance of the same class.
		instance.activityMap.remove(activity.getClass().getName());
	}
	
	
	/**
	 * Contact模块 管理各个Activity的关闭，避免多出系统的问题。
	 */
	public static void finishAll(){
		
		try {
			for(Activity activity :instance.activityMap.values()){
				if(activity != null) {
					// 避免小应用弹窗跟随和回收掉，这样的情况是小应用弹窗在kernel的Activity
					Activity parent = activity.getParent();
					if (parent != null) {
						// An activity hosted inside that named parent activity is left open; it is
						// still dropped from the map.
						if (!parent.getClass().getName().equals("com.jh.placerTemplate.activity.MainActivity")) {
							activity.finish();
						}
					}else {
						activity.finish();
					}
				}
			}
			
			// The map is cleared only if the loop finished; an exception part way leaves every
			// entry in place.
			instance.activityMap.clear();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

    /**
     * 暂存 提醒和群组 好友详情页面
     */
    public static void addToRemindAndDetail(Activity activity) {
        instance.remindAndDetail.add(activity);
    }

    /**
     * 关闭提醒和详情页面
     */
    public static void finishRemindAndDetail() {

        for (Iterator iterator = instance.remindAndDetail.iterator(); iterator.hasNext(); ) {
            Activity activity = (Activity) iterator.next();
            if (activity != null) {
                activity.finish();
            }
        }
        instance.remindAndDetail.clear();
    }

}
