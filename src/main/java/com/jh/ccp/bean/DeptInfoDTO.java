/*
 * Serializable department record with its id, name, parent id, sort order and the list of its
 * users, exposed through plain getters and setters. Nothing is validated or derived; every field
 * stays null or 0 until set.
 */
package com.jh.ccp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 部门信息(GetDeptAndUserInfo返回的DeptListInfo)，本地存于dept表
 */
public class DeptInfoDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String DeptId;
	private String DeptName;
	private String ParentId;
	private int Sort;
	/**
	 * Null until set; the getter returns the stored list itself, so changes through it change this
	 * record.
	 */
	private List<UserInfoDTO> UserInfoList;

	public String getDeptId() {
		return DeptId;
	}

	public void setDeptId(String deptId) {
		this.DeptId = deptId;
	}

	public String getDeptName() {
		return DeptName;
	}

	public void setDeptName(String deptName) {
		this.DeptName = deptName;
	}

	public String getParentId() {
		return ParentId;
	}

	public void setParentId(String parentId) {
		this.ParentId = parentId;
	}

	public int getSort() {
		return Sort;
	}

	public void setSort(int sort) {
		this.Sort = sort;
	}

	public List<UserInfoDTO> getUserInfoList() {
		return UserInfoList;
	}

	public void setUserInfoList(List<UserInfoDTO> userInfoList) {
		this.UserInfoList = userInfoList;
	}
}
