/*
 * Employee record returned for one user and org. It is Serializable so that
 * PersonalInfomationActivity can pass it to the org editors as an intent extra.
 */
package com.jh.news.usercenter.extensible.dto;

import java.io.Serializable;

/**
 * 用户在组织中的员工信息：员工ID、电话、手机、邮箱、员工签名
 */
public class GetUserOrgInfoResDTO implements Serializable {

	/**
	 * An empty value, or one equal to EMPTY_ID in PersonalInfomationActivity, makes the profile
	 * screen hide the whole org section.
	 */
	private String EmployeeId;
	/**
	 * CompanyPhone fills the work-phone row, while TelPhone fills the phone row.
	 */
	private String CompanyPhone;
	private String TelPhone;
	private String Email;
	private String Signature;

	public String getEmployeeId() {
		return EmployeeId;
	}

	public void setEmployeeId(String employeeId) {
		EmployeeId = employeeId;
	}

	public String getCompanyPhone() {
		return CompanyPhone;
	}

	public void setCompanyPhone(String companyPhone) {
		CompanyPhone = companyPhone;
	}

	public String getTelPhone() {
		return TelPhone;
	}

	public void setTelPhone(String telPhone) {
		TelPhone = telPhone;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getSignature() {
		return Signature;
	}

	public void setSignature(String signature) {
		Signature = signature;
	}
}
