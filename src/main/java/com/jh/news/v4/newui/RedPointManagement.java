/*
 * Process-wide singleton that keeps unread counts per level-two part in memory and maps each part
 * to its level-one parent; saveState increments, the remove methods clear, and level-one totals
 * are summed on request. Every public method is synchronized on the one instance.
 */
package com.jh.news.v4.newui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 栏目小红点（未读新闻数）管理：推送来的新闻按 一级栏目 -> 二级栏目 计数，
 * 打开/刷新栏目时清除。停用的栏目不再计数。状态只保存在内存中。
 */
public class RedPointManagement {

	private static RedPointManagement instance;

	/**
	 * 二级栏目id -> 所属一级栏目id
	 */
	private HashMap<String, String> levelTwoParent = new HashMap<String, String>();
	/**
	 * 二级栏目id -> 未读数
	 */
	private HashMap<String, Integer> levelTwoCount = new HashMap<String, Integer>();
	/**
	 * 已停用的二级栏目
	 */
	private Set<String> stoppedParts = new HashSet<String>();

	protected RedPointManagement() {
	}

	public static synchronized RedPointManagement getInstance() {
		if (instance == null) {
			instance = new RedPointManagement();
		}
		return instance;
	}

	/**
	 * 收到一条新闻：二级栏目 partId（属于一级栏目 parentPartId）未读数加一
	 */
	public synchronized void saveState(String parentPartId, String partId) {
		// Null ids and stopped parts are ignored; stopping a part does not clear a count it
		// already has, so clearRedPointByLevelTwoPartId is still needed to hide that count.
		if (partId == null || stoppedParts.contains(partId)) {
			return;
		}
		// The parent is overwritten on each call, so a part reported under two parents ends up
		// under the last one.
		levelTwoParent.put(partId, parentPartId);
		Integer count = levelTwoCount.get(partId);
		// Example: saveState("A","x") twice and then saveState("A","y") gives x=2 and y=1.
		levelTwoCount.put(partId, count == null ? 1 : count + 1);
	}

	/**
	 * 清除二级栏目的未读
	 */
	public synchronized void removeState(String partId) {
		levelTwoCount.remove(partId);
		levelTwoParent.remove(partId);
	}

	/**
	 * 清除一级栏目下所有二级栏目的未读
	 */
	public synchronized void removeStateByOne(String parentPartId) {
		Iterator<Map.Entry<String, String>> it = levelTwoParent.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			// A null parentPartId matches nothing, so removeStateByOne(null) clears nothing.
			if (parentPartId != null && parentPartId.equals(entry.getValue())) {
				levelTwoCount.remove(entry.getKey());
				it.remove();
			}
		}
	}

	/**
	 * 栏目被停用时清除其红点
	 */
	public synchronized void clearRedPointByLevelTwoPartId(String partId) {
		removeState(partId);
	}

	/**
	 * 栏目（重新）启用，恢复计数
	 */
	public synchronized void updateStart(String partId) {
		// Only lifts the block; counts that were cleared are not restored.
		stoppedParts.remove(partId);
	}

	/**
	 * 栏目停用，不再计数
	 */
	public synchronized void updateStop(String partId) {
		stoppedParts.add(partId);
	}

	/**
	 * 二级栏目的未读数
	 */
	public synchronized int getNoReadByLevelTwo(String partId) {
		Integer count = levelTwoCount.get(partId);
		return count == null ? 0 : count;
	}

	/**
	 * 一级栏目的未读数（其下所有二级栏目之和）
	 */
	public synchronized int getNoReadByLevelOne(String parentPartId) {
		Integer count = getLevelOneState().get(parentPartId);
		return count == null ? 0 : count;
	}

	/**
	 * 有未读的一级栏目 -> 未读数
	 */
	public synchronized HashMap<String, Integer> getLevelOneState() {
		HashMap<String, Integer> state = new HashMap<String, Integer>();
		for (Map.Entry<String, Integer> entry : levelTwoCount.entrySet()) {
			String parent = levelTwoParent.get(entry.getKey());
			// Parts saved with a null parent still count in getNoReadByLevelTwo but are left out
			// of every level-one total.
			if (parent == null) {
				continue;
			}
			Integer count = state.get(parent);
			// In the example, x=2 and y=1 under "A" give A=3; a new map is built on each call, so
			// callers receive a snapshot.
			state.put(parent, (count == null ? 0 : count) + entry.getValue());
		}
		return state;
	}

}
