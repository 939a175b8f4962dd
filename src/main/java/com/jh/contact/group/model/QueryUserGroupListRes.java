/*
 * Response wrapper holding the user's group list as QueryUserGroupDTO entries; the list reference
 * is stored and returned as given.
 */
package com.jh.contact.group.model;

import java.util.List;

/**
 * 返回用户圈子列表数据
 */
public class QueryUserGroupListRes {
	private List<QueryUserGroupDTO> groupList;

	public List<QueryUserGroupDTO> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<QueryUserGroupDTO> groupList) {
		this.groupList = groupList;
	}

}
