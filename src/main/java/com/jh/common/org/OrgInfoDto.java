/*
 * Holds an organization's profile: its name, description, contact details, logo URL, detail
 * content, owner type and several ids. Each getter and setter reads or writes one field directly,
 * with no checks or defaults. The fields are capitalized like the keys of the organization JSON,
 * from which GetOwnerTypeAndId reads "SubId".
 */
package com.jh.common.org;

public class OrgInfoDto {
	private  String Name;
	private  String Description;
	private  String HomePage;
	private  String CompanyPhone;
	private  String Address;
	private  String LogoUrl;
	private  String SubId;
	private  String Telephone;
	private  String DetailContent;
	/**
	 * Because this is a primitive int, an unset owner type reads as 0, the value that
	 * GetOwnerTypeAndId stores as Personal for its own owner info.
	 */
	private  int OwnerType;
	private  String OrgId;
	private  String Id;
	
	 public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getHomePage() {
		return HomePage;
	}
	public void setHomePage(String homePage) {
		HomePage = homePage;
	}
	public String getCompanyPhone() {
		return CompanyPhone;
	}
	public void setCompanyPhone(String companyPhone) {
		CompanyPhone = companyPhone;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getLogoUrl() {
		return LogoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		LogoUrl = logoUrl;
	}
	public String getSubId() {
		return SubId;
	}
	public void setSubId(String subId) {
		SubId = subId;
	}
	public String getTelephone() {
		return Telephone;
	}
	public void setTelephone(String telephone) {
		Telephone = telephone;
	}
	public String getDetailContent() {
		return DetailContent;
	}
	public void setDetailContent(String detailContent) {
		DetailContent = detailContent;
	}
	public int getOwnerType() {
		return OwnerType;
	}
	public void setOwnerType(int ownerType) {
		OwnerType = ownerType;
	}
	public String getOrgId() {
		return OrgId;
	}
	public void setOrgId(String orgId) {
		OrgId = orgId;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	
	
}
