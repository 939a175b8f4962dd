/*
 * Serializable, cloneable record of an organisation user: ids, name, account, icon, department,
 * position, contact details, sort order and update time, plus pinYin, sortLetters, starMark,
 * checked and top. Almost all members are plain get and set pairs. clone gives a shallow copy,
 * which is enough because every field is a String, int or boolean.
 */
package com.jh.ccp.bean;

import java.io.Serializable;

/**
 * 组织通讯录中的用户信息(GetDeptAndUserInfo返回的UserListInfo)，本地存于userInfo表
 */
public class UserInfoDTO implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	private String UserId;
	private String EmployeeId;
	private String Name;
	private String LoginAccount;
	private String HeaderIcon;
	private String DeptId;
	private String DeptName;
	private String PositionId;
	private String PositionName;
	private String Gender;
	private String Signature;
	private String TelPhone;
	private String CompanyPhone;
	private String Email;
	/**
	 * 0 unless set.
	 */
	private int Sort;
	private String LastUpdatedTime;
	/**
	 * Starts true, so a user counts as enabled unless set otherwise.
	 */
	private boolean IsEnable = true;
	private int TelPhoneVisibility = 1;//1不可见，0可见
	/**
	 * Starts at 1 like TelPhoneVisibility, so the company phone is hidden until set.
	 */
	private int CompanyPhoneVisibility = 1;
	private String ownerid;
	/**
	 * Not marked transient, so this and the fields below are serialized with the rest.
	 */
	private String pinYin;
	private String sortLetters;
	/**
	 * 0 unless set.
	 */
	private int starMark;
	/**
	 * checked and top both start false.
	 */
	private boolean checked;
	private boolean top;

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		this.UserId = userId;
	}

	public String getEmployeeId() {
		return EmployeeId;
	}

	public void setEmployeeId(String employeeId) {
		this.EmployeeId = employeeId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	/**
	 * 服务器返回的原始姓名(存入数据库的值)
	 */
	public String getRealName() {
		return Name;
	}

	public String getLoginAccount() {
		return LoginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.LoginAccount = loginAccount;
	}

	public String getHeaderIcon() {
		return HeaderIcon;
	}

	public void setHeaderIcon(String headerIcon) {
		this.HeaderIcon = headerIcon;
	}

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

	public String getPositionId() {
		return PositionId;
	}

	public void setPositionId(String positionId) {
		this.PositionId = positionId;
	}

	public String getPositionName() {
		return PositionName;
	}

	public void setPositionName(String positionName) {
		this.PositionName = positionName;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		this.Gender = gender;
	}

	public String getSignature() {
		return Signature;
	}

	public void setSignature(String signature) {
		this.Signature = signature;
	}

	public String getTelPhone() {
		return TelPhone;
	}

	public void setTelPhone(String telPhone) {
		this.TelPhone = telPhone;
	}

	public String getCompanyPhone() {
		return CompanyPhone;
	}

	public void setCompanyPhone(String companyPhone) {
		this.CompanyPhone = companyPhone;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		this.Email = email;
	}

	public int getSort() {
		return Sort;
	}

	public void setSort(int sort) {
		this.Sort = sort;
	}

	public String getLastUpdatedTime() {
		return LastUpdatedTime;
	}

	public void setLastUpdatedTime(String lastUpdatedTime) {
		this.LastUpdatedTime = lastUpdatedTime;
	}

	/**
	 * The doubled "Is" follows the field name IsEnable.
	 */
	public boolean isIsEnable() {
		return IsEnable;
	}

	public void setIsEnable(boolean isEnable) {
		this.IsEnable = isEnable;
	}

	public int getTelPhoneVisibility() {
		return TelPhoneVisibility;
	}

	public void setTelPhoneVisibility(int telPhoneVisibility) {
		this.TelPhoneVisibility = telPhoneVisibility;
	}

	public int getCompanyPhoneVisibility() {
		return CompanyPhoneVisibility;
	}

	public void setCompanyPhoneVisibility(int companyPhoneVisibility) {
		this.CompanyPhoneVisibility = companyPhoneVisibility;
	}

	public String getOwnerid() {
		return ownerid;
	}

	public void setOwnerid(String ownerid) {
		this.ownerid = ownerid;
	}

	public String getPinYin() {
		return pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public int getStarMark() {
		return starMark;
	}

	public void setStarMark(int starMark) {
		this.starMark = starMark;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	@Override
	public UserInfoDTO clone() {
		try {
			// The class implements Cloneable, so Object.clone won't throw here. The catch only
			// satisfies the checked exception, rethrowing it unchecked so callers need no try.
			return (UserInfoDTO) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
