package com.jh.ccp;

import android.app.Activity;

import com.jh.ccp.activity.HomePagerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按类名记录打开的界面，每个界面类只记一个
 */
public class ActivityManager {

	private static HashMap<String, Activity> activityMap = new HashMap<String, Activity>();

	public static void addActivity(Activity activity) {
		activityMap.put(activity.getClass().getName(), activity);
	}

	public static void delActivity(Activity activity) {
		if (activityMap.get(activity.getClass().getName()) == activity) {
			activityMap.remove(activity.getClass().getName());
		}
	}

	/**
	 * 关闭并移除指定类名的界面
	 */
	public static void exitPre(String tag) {
		Activity activity = activityMap.remove(tag);
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * 关闭所有界面
	 */
	public static void exit() {
		List<Activity> list = new ArrayList<Activity>(activityMap.values());
		activityMap.clear();
		for (Activity activity : list) {
			activity.finish();
		}
	}

	public static Activity getActivity(String tag) {
		return activityMap.get(tag);
	}

	/**
	 * 打开的聊天首页(HomePagerActivity或其子类ChatHomePagerActivity)
	 */
	public static HomePagerActivity getHomePagerActivity() {
		for (Activity activity : activityMap.values()) {
			if (activity instanceof HomePagerActivity) {
				return (HomePagerActivity) activity;
			}
		}
		return null;
	}
}
