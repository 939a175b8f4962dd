/*
 * Process-wide singleton built on the news RedPointManagement, so this module keeps its own set of
 * states apart from news. It adds a bulk removal that calls removeState for each id.
 */
package com.jh.commercia.db;

import java.util.List;

/**
 * 商情栏目小红点（未读数）管理：计数同 com.jh.news.v4.newui.RedPointManagement，
 * 但商情有自己的一份状态；刷新栏目或栏目被删除时清除。状态只保存在内存中。
 */
public class RedPointManagement extends com.jh.news.v4.newui.RedPointManagement {

	/**
	 * Created lazily by getInstance; the private constructor blocks other instances.
	 */
	private static RedPointManagement instance;

	private RedPointManagement() {
	}

	public static synchronized RedPointManagement getInstance() {
		if (instance == null) {
			instance = new RedPointManagement();
		}
		return instance;
	}

	/**
	 * 清除多个（已删除的）二级栏目的未读
	 */
	public synchronized void removeStates(List<String> partIds) {
		for (String partId : partIds) {
			removeState(partId);
		}
	}

}
