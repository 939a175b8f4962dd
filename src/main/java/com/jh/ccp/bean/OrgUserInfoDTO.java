/*
 * Keeps the current user's organization profile in one lazily created shared instance. It holds
 * employee, department and position details, contact fields with visibility flags, and login
 * identifiers. getUserId prefers the id held by the login service and falls back to the stored
 * UserId. toUserInfoDTO copies the profile into a fresh UserInfoDTO, and clearUserInfoDTO blanks
 * the shared instance.
 */
package com.jh.ccp.bean;

import android.text.TextUtils;

import com.jh.common.login.ILoginService;

import java.io.Serializable;

public class OrgUserInfoDTO implements Serializable {
	private static final long serialVersionUID = -8663666966880148646L;
	private String EmployeeId;
	private String Name;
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
	private int Sort;
	private String UserId;
	private String LoginAccount;
	private boolean HasAddEmployee;
	/**
	 * Starts true, and clearUserInfoDTO leaves it unchanged.
	 */
	private boolean IsEnable = true;  //默认可用
	/**
	 * Both visibility flags start at 1, and clearUserInfoDTO puts them back to that value.
	 */
	private int CompanyPhoneVisibility = 1;//1不可见，0可见
	private int TelPhoneVisibility = 1;//1不可见，0可见

	/**
	 * Private, so outside this class instances come only from getInstance.
	 */
	private OrgUserInfoDTO() {}

	private static OrgUserInfoDTO orgUserInfo = null;

	/**
	 * Creates the shared instance on the first call. synchronized stops two threads from each
	 * creating one. Every caller then reads and writes the same object, so a setter called
	 * anywhere changes what all other callers see.
	 */
	public synchronized static OrgUserInfoDTO getInstance() {
		if (orgUserInfo == null) {
			orgUserInfo = new OrgUserInfoDTO();
		}
		return orgUserInfo;
	}

	public String getSignature() {
		return Signature;
	}

	public void setSignature(String signature) {
		Signature = signature;
	}

	public String getTelPhone() {
		return TelPhone;
	}

	public void setTelPhone(String telPhone) {
		TelPhone = telPhone;
	}

	public String getCompanyPhone() {
		return CompanyPhone;
	}

	public void setCompanyPhone(String companyPhone) {
		CompanyPhone = companyPhone;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public int getSort() {
		return Sort;
	}

	public void setSort(int sort) {
		Sort = sort;
	}

	public String getUserId() {
		// Asks the login service first. When that returns null or empty (TextUtils.isEmpty covers
		// both), the locally set UserId is returned instead, and it may itself be null or empty.
		String userid = ILoginService.getIntance().getLastUserId();
		if(TextUtils.isEmpty(userid))
			userid  = UserId;
		return userid;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getLoginAccount() {
		return LoginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		LoginAccount = loginAccount;
	}

	public boolean isHasAddEmployee() {
		return HasAddEmployee;
	}

	public void setHasAddEmployee(boolean hasAddEmployee) {
		HasAddEmployee = hasAddEmployee;
	}

	public String getEmployeeId() {
		return EmployeeId;
	}

	public void setEmployeeId(String employeeId) {
		EmployeeId = employeeId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getHeaderIcon() {
		return HeaderIcon;
	}

	public void setHeaderIcon(String headerIcon) {
		HeaderIcon = headerIcon;
	}

	public String getDeptId() {
		return DeptId;
	}

	public void setDeptId(String deptId) {
		DeptId = deptId;
	}

	public String getDeptName() {
		return DeptName;
	}

	public void setDeptName(String deptName) {
		DeptName = deptName;
	}

	public String getPositionId() {
		return PositionId;
	}

	public void setPositionId(String positionId) {
		PositionId = positionId;
	}

	public String getPositionName() {
		return PositionName;
	}

	public void setPositionName(String positionName) {
		PositionName = positionName;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

	public boolean isIsEnable() {
		return IsEnable;
	}

	public void setIsEnable(boolean isEnable) {
		IsEnable = isEnable;
	}

	public int getCompanyPhoneVisibility() {
		return CompanyPhoneVisibility;
	}

	public void setCompanyPhoneVisibility(int companyPhoneVisibility) {
		CompanyPhoneVisibility = companyPhoneVisibility;
	}

	public int getTelPhoneVisibility() {
		return TelPhoneVisibility;
	}

	public void setTelPhoneVisibility(int telPhoneVisibility) {
		TelPhoneVisibility = telPhoneVisibility;
	}
	/**
	 * Builds a new UserInfoDTO from the raw fields. It copies the UserId field, not the getUserId
	 * result, so the login service's id is not used here. HasAddEmployee is not copied.
	 */
	public UserInfoDTO toUserInfoDTO() {
		UserInfoDTO userDto = new UserInfoDTO();
		userDto.setEmployeeId(EmployeeId);
		userDto.setName(Name);
		userDto.setHeaderIcon(HeaderIcon);
		userDto.setDeptId(DeptId);
		userDto.setDeptName(DeptName);
		userDto.setPositionId(PositionId);
		userDto.setPositionName(PositionName);
		userDto.setGender(Gender);
		userDto.setSignature(Signature);
		userDto.setTelPhone(TelPhone);
		userDto.setCompanyPhone(CompanyPhone);
		userDto.setEmail(Email);
		userDto.setSort(Sort);
		userDto.setUserId(UserId);
		userDto.setLoginAccount(LoginAccount);
		userDto.setIsEnable(IsEnable);
		userDto.setTelPhoneVisibility(TelPhoneVisibility);
		userDto.setCompanyPhoneVisibility(CompanyPhoneVisibility);
		return userDto;
	}
	/**
	 * Acts on the shared instance rather than on this, and only once that instance has been
	 * created. Strings become empty rather than null, and Sort becomes -1. IsEnable and
	 * HasAddEmployee keep their values. After clearing, getUserId still reports the login
	 * service's id whenever that one is non-empty.
	 */
	public void clearUserInfoDTO() {
		if (orgUserInfo != null) {
			orgUserInfo.setEmployeeId("");
			orgUserInfo.setName("");
			orgUserInfo.setHeaderIcon("");
			orgUserInfo.setDeptId("");
			orgUserInfo.setDeptName("");
			orgUserInfo.setPositionId("");
			orgUserInfo.setPositionName("");
			orgUserInfo.setGender("");
			orgUserInfo.setSignature("");
			orgUserInfo.setTelPhone("");
			orgUserInfo.setCompanyPhone("");
			orgUserInfo.setEmail("");
			orgUserInfo.setSort(-1);
			orgUserInfo.setUserId("");
			orgUserInfo.setLoginAccount("");
			orgUserInfo.setTelPhoneVisibility(1);
			orgUserInfo.setCompanyPhoneVisibility(1);
		}
	}
}
