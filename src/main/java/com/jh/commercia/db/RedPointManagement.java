package com.jh.commercia.db;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 商情栏目小红点（未读数）管理：推送来的新闻按 一级栏目 -> 二级栏目 计数，
 * 刷新栏目或栏目被删除时清除。状态只保存在内存中。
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

	private RedPointManagement() {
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
		if (partId == null) {
			return;
		}
		levelTwoParent.put(partId, parentPartId);
		Integer count = levelTwoCount.get(partId);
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
	 * 清除多个（已删除的）二级栏目的未读
	 */
	public synchronized void removeStates(List<String> partIds) {
		for (String partId : partIds) {
			removeState(partId);
		}
	}

	/**
	 * 清除一级栏目下所有二级栏目的未读
	 */
	public synchronized void removeStateByOne(String parentPartId) {
		Iterator<Map.Entry<String, String>> it = levelTwoParent.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			if (parentPartId != null && parentPartId.equals(entry.getValue())) {
				levelTwoCount.remove(entry.getKey());
				it.remove();
			}
		}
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
		int count = 0;
		for (Map.Entry<String, String> entry : levelTwoParent.entrySet()) {
			if (parentPartId != null && parentPartId.equals(entry.getValue())) {
				count += getNoReadByLevelTwo(entry.getKey());
			}
		}
		return count;
	}

}
