/*
 * Serializable result holding a list of users and a list of departments, together with an integer
 * code and the server's current date as a string.
 */
package com.jh.ccp.bean;

import java.io.Serializable;
import java.util.List;

public class GetDeptUserInfoDTO implements Serializable 
{
	private static final long serialVersionUID = 347790610345712727L;

	/**
	 * Both lists start as null, and the setters store the given list reference as-is, so check for
	 * null before iterating.
	 */
	private List<UserInfoDTO> UserListInfo;
	private List<DeptInfoDTO> DeptListInfo;
	private int Code;
	private String CurServerDate;
	
	public List<UserInfoDTO> getUserListInfo() {
		return UserListInfo;
	}
	public void setUserListInfo(List<UserInfoDTO> userListInfo) {
		UserListInfo = userListInfo;
	}
	public List<DeptInfoDTO> getDeptListInfo() {
		return DeptListInfo;
	}
	public void setDeptListInfo(List<DeptInfoDTO> deptListInfo) {
		DeptListInfo = deptListInfo;
	}
	public int getCode() {
		return Code;
	}
	public void setCode(int code) {
		Code = code;
	}
	public String getCurServerDate() {
		return CurServerDate;
	}
	public void setCurServerDate(String curServerDate) {
		CurServerDate = curServerDate;
	}
}
