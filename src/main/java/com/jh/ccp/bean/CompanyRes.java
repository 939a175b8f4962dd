/*
 * Carries one company record: id, name, logo address, app id and an in-use flag. It is a bare
 * getter/setter bean with no logic and no defaults beyond Java's.
 */
package com.jh.ccp.bean;

public class CompanyRes {
	private String Id;
	private boolean IsUse;
	private String Name;
	private String Logourl;
	private String AppId;

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public boolean isIsUse() {
		return IsUse;
	}

	public void setIsUse(boolean isUse) {
		IsUse = isUse;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getLogourl() {
		return Logourl;
	}

	public void setLogourl(String logourl) {
		Logourl = logourl;
	}
}
