/*
 * Plain data holder for a company record: app id, id, an in-use flag, name and logo URL.
 * CompanyTask fills one from the JSON reply to its request and hands it to its callback.
 */
package com.jh.news.company.bean;

public class CompanyRes {

	private String AppId;
	private String Id;
	private boolean IsUse;
	private String Name;
	private String Logourl;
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
