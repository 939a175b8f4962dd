/*
 * Keeps one notification id per app code in a static map guarded by the class lock. Setting a code
 * again overwrites its id, and removeAllNotifyIds hands every id out once.
 */
package com.pelmedor.gold.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 记录每个应用code当前显示的通知id，同一应用只保留一条通知
 */
public class NotifyManager {
	private static HashMap<String, Integer> notifyIds = new HashMap<String, Integer>();

	/** 应用code对应的通知id，没有时返回 -1 */
	public static synchronized int getNotifyId(String code) {
		Integer id = notifyIds.get(code);
		return id == null ? -1 : id;
	}

	public static synchronized void setNotifyIds(String code, int id) {
		notifyIds.put(code, id);
	}

	/** 取出并清空全部记录的通知id */
	public static synchronized List<Integer> removeAllNotifyIds() {
		// The values are copied before clearing, so the returned list stays filled after the map
		// is emptied.
		List<Integer> ids = new ArrayList<Integer>(notifyIds.values());
		notifyIds.clear();
		return ids;
	}
}
