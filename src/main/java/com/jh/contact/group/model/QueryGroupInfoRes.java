/*
 * Response wrapper holding one QueryUserGroupDTO as the group info result of a query.
 */
package com.jh.contact.group.model;

/**
 * 查询圈子信息返回数据
 */
public class QueryGroupInfoRes {
	private QueryUserGroupDTO info;

	public QueryUserGroupDTO getInfo() {
		return info;
	}

	public void setInfo(QueryUserGroupDTO info) {
		this.info = info;
	}

}
