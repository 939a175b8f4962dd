package com.jh.contact.group.utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 记录用户在哪些群里被禁言（按登录用户区分）
 */
public class UserShutUpStateManager {

	private static UserShutUpStateManager instance = new UserShutUpStateManager();

	private Map<String, Set<String>> shutGroups = new HashMap<String, Set<String>>();

	private UserShutUpStateManager() {
	}

	public static UserShutUpStateManager getInstance() {
		return instance;
	}

	public synchronized void addShutGroup(String userId, String groupId) {
		Set<String> groups = shutGroups.get(userId);
		if (groups == null) {
			groups = new HashSet<String>();
			shutGroups.put(userId, groups);
		}
		groups.add(groupId);
	}

	public synchronized void removeShutGroup(String userId, String groupId) {
		Set<String> groups = shutGroups.get(userId);
		if (groups != null) {
			groups.remove(groupId);
		}
	}

	public synchronized boolean isShutUp(String userId, String groupId) {
		Set<String> groups = shutGroups.get(userId);
		return groups != null && groups.contains(groupId);
	}
}
