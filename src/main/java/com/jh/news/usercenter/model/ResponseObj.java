/*
 * Plain data holder that pairs an attribute-info string with a list of UserExtendAttrInfoDTO
 * records, through getters and setters with no further logic.
 */
package com.jh.news.usercenter.model;

import java.util.List;

public class ResponseObj {
	private String AttrInfo;
	private List<UserExtendAttrInfoDTO> ListInfo;
	public String getAttrInfo() {
		return AttrInfo;
	}
	public void setAttrInfo(String attrInfo) {
		AttrInfo = attrInfo;
	}
	public List<UserExtendAttrInfoDTO> getListInfo() {
		return ListInfo;
	}
	public void setListInfo(List<UserExtendAttrInfoDTO> listInfo) {
		ListInfo = listInfo;
	}
	
}
