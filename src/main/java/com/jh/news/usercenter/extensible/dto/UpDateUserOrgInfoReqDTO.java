/*
 * Carries a single-field employee update. It has only setters, so each edit is sent as one Key and
 * Value pair for the record named by EmployeeId.
 */
package com.jh.news.usercenter.extensible.dto;

/**
 * 修改员工的一项信息：Key 为属性名（Signature、TelPhone、Email、CompanyPhone），Value 为新值
 */
public class UpDateUserOrgInfoReqDTO {

	private String EmployeeId;
	private String Key;
	private String Value;

	public void setEmployeeId(String employeeId) {
		EmployeeId = employeeId;
	}

	public void setKey(String key) {
		Key = key;
	}

	public void setValue(String value) {
		Value = value;
	}
}
