/*
 * Package-private holder for one extended-attribute record of a user. It keeps the record id, user
 * id, user-attribute relation id, attribute id, chosen value id and app id as strings, with plain
 * getters and setters. Only classes in this package, such as ResponseObj with its list, can name
 * this type.
 */
package com.jh.news.usercenter.model;

class UserExtendAttrInfoDTO {
	private String Id;
	private String UserId;
	private String UserAttrRelationId;
	private String ExtendAttributeId;
	private String ExtendAttrValueId;
	private String AppId;
	public String getAppId() {
		return AppId;
	}
	public void setAppId(String appId) {
		AppId = appId;
	}
	public String getExtendAttributeId() {
		return ExtendAttributeId;
	}
	public void setExtendAttributeId(String extendAttributeId) {
		ExtendAttributeId = extendAttributeId;
	}
	public String getExtendAttrValueId() {
		return ExtendAttrValueId;
	}
	public void setExtendAttrValueId(String extendAttrValueId) {
		ExtendAttrValueId = extendAttrValueId;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getUserAttrRelationId() {
		return UserAttrRelationId;
	}
	public void setUserAttrRelationId(String userAttrRelationId) {
		UserAttrRelationId = userAttrRelationId;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	
	
}
